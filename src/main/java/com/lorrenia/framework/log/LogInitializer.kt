package com.lorrenia.framework.log

import android.content.Context
import android.content.pm.ApplicationInfo

/** Sets the log level at start-up: full logs in a debuggable build only. */
class LogInitializer private constructor(private val context: Context) {

    fun init() {
        val debuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        com.lorrenia.log.LogUtils.logEnable = debuggable
    }

    companion object {
        @JvmStatic
        fun get(context: Context) = LogInitializer(context.applicationContext ?: context)
    }
}
