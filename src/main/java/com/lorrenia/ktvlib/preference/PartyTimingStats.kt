package com.lorrenia.ktvlib.preference

import android.os.SystemClock

/**
 * Timings of one party-room entry, in elapsedRealtime milliseconds. The fields are written by the
 * room screen, its fragment and the room server as the entry goes on.
 */
object PartyTimingStats {
    @JvmField var launchTime = 0L
    @JvmField var roomType = 0
    @JvmField var roomId = 0L
    @JvmField var roomIndex = 0
    @JvmField var enterTime = 0L
    @JvmField var startTime = 0L
    @JvmField var joinDuration = 0L
    @JvmField var joinDurationFromBase = 0L
    @JvmField var baseTime = 0L
    @JvmField var attachTime = 0L
    @JvmField var resumeDuration = 0L
    @JvmField var resumeElapsed = 0L
    @JvmField var createTime = 0L
    @JvmField var loginCost = 0L
    @JvmField var enterStartTime = 0L
    @JvmField var streamInfoStartTime = 0L
    @JvmField var streamInfoCost = 0L
    @JvmField var joinCost = 0L
    @JvmField var joinStartTime = 0L
    @JvmField var enterCost = 0L

    /** Time spent in the room screen's session, from its start to its stop. */
    @JvmField val timer = SessionTimer()

    class SessionTimer {
        private var startedAt = 0L
        var elapsed = 0L
            private set

        fun start() {
            startedAt = SystemClock.elapsedRealtime()
        }

        fun stop() {
            if (startedAt != 0L) {
                elapsed += SystemClock.elapsedRealtime() - startedAt
                startedAt = 0L
            }
        }

        fun reset() {
            startedAt = 0L
            elapsed = 0L
        }
    }
}
