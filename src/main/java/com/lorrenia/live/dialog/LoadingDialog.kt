package com.lorrenia.live.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** A small dialog with a spinner shown while a room loads. */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(false)
    }
}
