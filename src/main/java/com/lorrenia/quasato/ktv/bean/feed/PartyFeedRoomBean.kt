package com.lorrenia.quasato.ktv.bean.feed

import com.google.gson.annotations.SerializedName

/** A room of the party feed. */
open class PartyFeedRoomBean {
    @SerializedName("room_id")
    var roomId: String? = null
}
