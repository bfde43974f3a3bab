package com.lorrenia.framework.utils

import android.widget.Toast
import com.lorrenia.framework.App

/**
 * Short toasts on the application context.
 */
object ToastUtils {

    @JvmStatic
    fun show(message: String?) {
        if (message.isNullOrEmpty()) return
        MainThreadUtils.post(Runnable { Toast.makeText(App.INSTANCE, message, Toast.LENGTH_SHORT).show() })
    }
}
