package com.lorrenia.framework.utils

import android.os.Handler
import android.os.Looper

/** Runs code on the main thread. */
object MainThreadUtils {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun post(runnable: Runnable) {
        handler.post(runnable)
    }
}
