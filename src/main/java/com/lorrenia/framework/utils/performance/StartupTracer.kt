package com.lorrenia.framework.utils.performance

import android.os.SystemClock
import com.lorrenia.framework.utils.LogUtils

/** Times the steps of start-up: begin(step) ... end() logs how long the step took. */
object StartupTracer {
    private val started = ArrayDeque<Pair<String, Long>>()

    /** Durations of the finished steps in ms, by step. */
    val durations = LinkedHashMap<String, Long>()

    @Synchronized
    fun begin(step: String) {
        started.addLast(step to SystemClock.elapsedRealtime())
    }

    @Synchronized
    fun end() {
        val (step, start) = started.removeLastOrNull() ?: return
        val ms = SystemClock.elapsedRealtime() - start
        durations[step] = ms
        LogUtils.d("StartupTracer", "$step took $ms ms")
    }
}
