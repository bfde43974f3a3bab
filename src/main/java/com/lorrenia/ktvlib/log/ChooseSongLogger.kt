package com.lorrenia.ktvlib.log

import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.ktvlib.preference.KtvHelper

/** Reports a song chosen in a room, with where it was chosen from. */
object ChooseSongLogger {
    @JvmStatic
    fun logChooseSong(songId: String?, helper: KtvHelper, log: LogRecordBean) {
        val room = helper.getRoom()
        AnalyticsTracker.getInstance().logEvent("party_room", "choose_song", log.page,
            hashMapOf<String, Any?>("song_id" to songId, "room_id" to room?.id, "room_index" to room?.index))
    }
}
