package com.lorrenia.ktvlib.stats

import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.ktvlib.preference.PartyTimingStats

/** Reports the user's visit of a party room: where it came from and how it ended. */
object PartyStatsReporter {
    private var enterSource = 0

    @JvmStatic
    fun setEnterSource(source: Int) {
        enterSource = source
    }

    /** Reports leaving the room; the reason says how (1: the room screen closed). */
    @JvmStatic
    fun reportLeave(extra: Map<String, Any?>?, reason: Int) {
        val params = HashMap<String, Any?>()
        extra?.let { params.putAll(it) }
        params["room_id"] = PartyTimingStats.roomId
        params["room_type"] = PartyTimingStats.roomType
        params["enter_source"] = enterSource
        params["reason"] = reason
        PartyTimingStats.timer.stop()
        params["duration"] = PartyTimingStats.timer.elapsed
        AnalyticsTracker.getInstance().logEvent("party_room", "leave_room", null, params)
    }
}
