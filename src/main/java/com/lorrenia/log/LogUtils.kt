package com.lorrenia.log

import android.util.Log

/** Logging of the gateway and room parts; [isLogEnable] guards costly log texts. */
object LogUtils {
    @JvmStatic
    var logEnable: Boolean = true

    @JvmStatic fun isLogEnable(): Boolean = logEnable

    @JvmStatic fun log(tag: String?, msg: String?) {
        if (logEnable) Log.i(tag ?: "QuasaTo", msg ?: "null")
    }
}
