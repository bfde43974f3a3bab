package com.lorrenia.log

/**
 * The app's log of the long-lived parts (gateway, voice stream): [d] goes to the app log only,
 * [log] also to the room's log file (through [Logger]).
 */
object AppLogger {
    @JvmStatic
    fun d(tag: String, msg: String) {
        LogUtils.log(tag, msg)
    }

    @JvmStatic
    fun log(tag: String, msg: String) {
        Logger.log(tag, msg)
    }
}
