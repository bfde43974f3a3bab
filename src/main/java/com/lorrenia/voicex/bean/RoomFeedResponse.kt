package com.lorrenia.voicex.bean

import com.google.gson.annotations.SerializedName

/**
 * One room label's feed (/ktv/room/feed): for the related label, the rooms the user administers
 * and the categories to browse; for the other labels, their rooms.
 */
class RoomFeedResponse {
    @SerializedName("admin_rooms")
    var adminRooms: List<AdminOfRoomBean>? = null

    @SerializedName("categories")
    var categories: List<RelatedFeedCategory>? = null

    @SerializedName("rooms")
    var rooms: List<AdminOfRoomBean>? = null
}
