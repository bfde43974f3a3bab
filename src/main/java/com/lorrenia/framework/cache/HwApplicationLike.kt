package com.lorrenia.framework.cache

/** Holds the app-wide preferences provider that the settings objects open their files with. */
object HwApplicationLike {
    @JvmStatic
    val agent: PrefsProvider = PrefsProvider()
}
