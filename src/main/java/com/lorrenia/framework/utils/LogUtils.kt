/*
 * Writes to logcat at the debug, info, warn and error levels. The long names such as debug and
 * warn forward to the short ones, and log writes at info.
 */
package com.lorrenia.framework.utils

import android.util.Log

/** The app's logcat logging, by tag and level. */
object LogUtils {
    private const val DEFAULT_TAG = "QuasaTo"

    /**
     * A null tag falls back to DEFAULT_TAG, and a null message is written as the text "null".
     */
    @JvmStatic fun log(tag: String?, msg: String?) { Log.i(tag ?: DEFAULT_TAG, msg ?: "null") }
    @JvmStatic fun d(tag: String?, msg: String?) { Log.d(tag ?: DEFAULT_TAG, msg ?: "null") }
    @JvmStatic fun d(msg: String?) = d(DEFAULT_TAG, msg)
    @JvmStatic fun debug(tag: String?, msg: String?) = d(tag, msg)
    @JvmStatic fun i(tag: String?, msg: String?) { Log.i(tag ?: DEFAULT_TAG, msg ?: "null") }
    @JvmStatic fun info(tag: String?, msg: String?) = i(tag, msg)
    @JvmStatic fun w(tag: String?, msg: String?) { Log.w(tag ?: DEFAULT_TAG, msg ?: "null") }
    @JvmStatic fun warn(tag: String?, msg: String?) = w(tag, msg)
    @JvmStatic fun e(tag: String?, msg: String?) { Log.e(tag ?: DEFAULT_TAG, msg ?: "null") }
    @JvmStatic fun e(msg: String?) = e(DEFAULT_TAG, msg)
}
