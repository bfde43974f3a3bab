package com.lorrenia.recorderinterfacelib

/** Names of the recorder module's screens. */
object RecorderActivities {
    @JvmStatic
    fun getMainActivityName(): String = "com.lorrenia.recorder.RecorderMainActivity"
}
