package com.lorrenia.quasato.common

import com.lorrenia.framework.App
import java.io.File

/** Start-up work that can wait until after the first screen: old log files are deleted. */
object CommonSetup {
    private const val LOG_KEEP_MS = 7L * 24 * 60 * 60 * 1000

    @JvmStatic
    fun initDelayed() {
        val now = System.currentTimeMillis()
        File(App.INSTANCE.filesDir, "xlog").listFiles()?.filter { now - it.lastModified() > LOG_KEEP_MS }?.forEach { it.delete() }
    }
}
