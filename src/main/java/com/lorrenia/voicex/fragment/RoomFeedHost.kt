package com.lorrenia.voicex.fragment

import com.lorrenia.quasato.ktv.bean.feed.PartyFeedRoomBean

/** The page a room row hands its taps to. */
interface RoomFeedHost {
    fun onRoomClick(room: PartyFeedRoomBean)
}
