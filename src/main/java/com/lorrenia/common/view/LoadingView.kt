/*
 * A Dialog whose only content is a ProgressBar. The two-flag show applies both cancel rules before
 * showing, so they hold from the moment it appears.
 */
package com.lorrenia.common.view

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * A modal spinner: show(cancelable, cancelOnTouchOutside), then hide() or dismiss().
 */
open class LoadingView(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
    }

    fun show(cancelable: Boolean, cancelOnTouchOutside: Boolean) {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelOnTouchOutside)
        show()
    }
}
