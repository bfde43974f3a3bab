package com.lorrenia.framework.utils.time

/** The clock the gateway requests stamp their messages with. */
object TimeUtils {
    /** The current time in milliseconds. */
    @JvmStatic
    fun getCurrentTime(): Long = System.currentTimeMillis()
}
