package com.lorrenia.common.view

import android.content.Context

/**
 * The modal spinner of the login screens.
 */
class LoadingDialog(context: Context) : LoadingView(context) {

    fun showProgress(cancelable: Boolean, cancelOnTouchOutside: Boolean) {
        show(cancelable, cancelOnTouchOutside)
    }

    fun hideProgress() {
        if (isShowing) dismiss()
    }
}
