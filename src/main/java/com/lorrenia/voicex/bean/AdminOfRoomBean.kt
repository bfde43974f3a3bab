package com.lorrenia.voicex.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedRoomBean

/** A room row of the room feeds (the rooms the user administers, or a label's rooms). */
class AdminOfRoomBean : PartyFeedRoomBean() {
    @SerializedName("cover_image_url")
    var coverImageUrl: String? = null

    @SerializedName("room_name")
    var roomName: String? = null

    /** The room number shown as its ID. */
    @SerializedName("index")
    var index: Long = 0

    @SerializedName("queue_count")
    var queueCount: Int = 0

    @SerializedName("online_people_count")
    var onlinePeopleCount: Int = 0

    @SerializedName("room_lock")
    var roomLock: Boolean = false
}
