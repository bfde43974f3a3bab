package com.lorrenia.quasato.util

import com.lorrenia.framework.App
import com.lorrenia.quasato.ashes.AshesService

/**
 * Clears the app's caches when this version has crashed [LIMIT] times (as AshesService counts), so a
 * bad cached file can't crash every start; the count then starts again.
 */
class CrashAutoCleaner {
    fun check(appVersion: String) {
        if (AshesService.crashCount(appVersion) < LIMIT) return
        App.INSTANCE.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        AshesService.resetCrashCount(appVersion)
    }

    companion object {
        const val LIMIT = 3
    }
}
