package com.lorrenia.imsdk.internal

import android.util.Log

/**
 * The IM SDK's log: Logcat with the SDK's own tags.
 */
internal object Logger {

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun error(tag: String, msg: String, tr: Throwable?) {
        Log.e(tag, msg, tr)
    }
}
