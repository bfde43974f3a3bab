package com.lorrenia.ktvlib.track

import com.lorrenia.framework.log.AnalyticsTracker

/** Records that the room's message dialog switched its tab. */
object RoomTabTracker {
    @JvmStatic
    fun track() {
        AnalyticsTracker.getInstance().trackClick("party_room", "room_message_tab", null, null)
    }
}
