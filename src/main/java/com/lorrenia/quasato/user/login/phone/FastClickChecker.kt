package com.lorrenia.quasato.user.login.phone

import android.os.SystemClock

/**
 * Tells a tap that comes within 500 ms of the last accepted one, so a double tap acts once.
 */
object FastClickChecker {
    private const val INTERVAL = 500L
    private var lastClick = 0L

    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < INTERVAL) return true
        lastClick = now
        return false
    }
}
