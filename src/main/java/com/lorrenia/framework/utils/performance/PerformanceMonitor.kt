package com.lorrenia.framework.utils.performance

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import com.lorrenia.framework.utils.LogUtils

/** Watches the main thread and logs each message that blocks it longer than [SLOW_MS]. */
class PerformanceMonitor private constructor() {

    private var started = false
    private var messageStart = 0L

    fun init(context: Context) {}

    fun start() {
        if (started) return
        started = true
        Looper.getMainLooper().setMessageLogging { line ->
            if (line.startsWith(">>>>>")) {
                messageStart = SystemClock.uptimeMillis()
            } else if (line.startsWith("<<<<<") && messageStart > 0) {
                val took = SystemClock.uptimeMillis() - messageStart
                if (took > SLOW_MS) LogUtils.w("PerformanceMonitor", "main thread blocked $took ms")
            }
        }
    }

    companion object {
        const val SLOW_MS = 200L
        private val INSTANCE = PerformanceMonitor()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
