/*
 * Gson model of a create-room reply: room id and optional error details.
 */
package com.lorrenia.club.room.bean

import com.google.gson.annotations.SerializedName

class ClubCreateRoomResponse {
    @SerializedName("room_id")
    var roomId: String = ""
    @SerializedName("err")
    var errorInfo: RoomResponseErrorInfo? = null
}
