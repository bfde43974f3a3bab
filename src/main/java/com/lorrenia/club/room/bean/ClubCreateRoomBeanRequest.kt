/*
 * The JSON body of the create-room request, with its fields mapped to snake_case keys.
 */
package com.lorrenia.club.room.bean

import com.google.gson.annotations.SerializedName

/**
 * Body of the create-club-room request.
 */
class ClubCreateRoomBeanRequest {
    /**
     * Gson writes this field as "user_id".
     */
    @SerializedName("user_id")
    var userId: Int = 0
    @SerializedName("room_type")
    var roomType: String = ""
    @SerializedName("topic")
    var topic: String? = null
}
