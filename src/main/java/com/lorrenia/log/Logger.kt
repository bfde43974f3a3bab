package com.lorrenia.log

/** The room flows' log: each line goes to the app log and to the room's log file. */
object Logger {
    private const val MODULE = "party"

    @JvmStatic
    fun log(tag: String, msg: String) {
        LogUtils.log(tag, msg)
        FileLogger.log(MODULE, "$tag $msg")
    }

    @JvmStatic
    fun write(tag: String, msg: String) = log(tag, msg)

    /** Lines are written as they come; nothing is held back. */
    @JvmStatic
    fun flush() {
    }
}
