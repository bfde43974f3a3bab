package com.lorrenia.framework.utils

import android.os.Handler
import android.os.Looper

/** The main thread's handler, for work posted or delayed onto the main thread. */
object ThreadUtils {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun getMainHandler(): Handler = handler
}
