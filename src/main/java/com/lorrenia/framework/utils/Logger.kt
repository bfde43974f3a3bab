/*
 * Logs under the one fixed TAG. A null message becomes the text "null", except in error (and in e
 * with a throwable), which hand msg straight to Log.e.
 */
package com.lorrenia.framework.utils

import android.util.Log

/** Untagged logging. */
object Logger {
    private const val TAG = "QuasaTo"

    @JvmStatic
    fun d(msg: String?) {
        Log.d(TAG, msg ?: "null")
    }

    @JvmStatic
    fun error(msg: String?, tr: Throwable?) {
        Log.e(TAG, msg, tr)
    }

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg ?: "null")
    }

    @JvmStatic
    fun e(msg: String?, tr: Throwable?) = error(msg, tr)

    @JvmStatic
    fun log(msg: String?) {
        Log.i(TAG, msg ?: "null")
    }
}
