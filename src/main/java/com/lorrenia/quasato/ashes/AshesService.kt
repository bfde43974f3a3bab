package com.lorrenia.quasato.ashes

import android.content.Context
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DeviceUtils

/**
 * Counts the app's crashes per version (CrashAutoCleaner clears the caches after repeated ones): it
 * puts itself before the current uncaught-exception handler, records the crash and hands it on.
 */
object AshesService {
    private const val PREFS = "ashes"

    @JvmStatic
    fun init() {
        val next = Thread.getDefaultUncaughtExceptionHandler()
        if (next is Recorder) return
        Thread.setDefaultUncaughtExceptionHandler(Recorder(next))
    }

    @JvmStatic
    fun crashCount(version: String): Int = prefs().getInt(version, 0)

    @JvmStatic
    fun resetCrashCount(version: String) {
        prefs().edit().remove(version).apply()
    }

    private fun prefs() = App.INSTANCE.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private class Recorder(private val next: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread, e: Throwable) {
            try {
                val v = DeviceUtils.getAppVersion()
                prefs().edit().putInt(v, crashCount(v) + 1).commit()
            } catch (ignore: Throwable) {
            }
            next?.uncaughtException(t, e)
        }
    }
}
