package com.lorrenia.live.stats

import com.lorrenia.framework.log.AnalyticsTracker

/** The live rooms' statistics: [Tracker.init] starts the tracker the room events go to. */
object LiveStatsReporter {
    object Tracker {
        @JvmStatic
        fun init() {
            AnalyticsTracker.getInstance().init()
        }
    }
}
