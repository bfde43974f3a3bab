package com.lorrenia.club.room.bean

import com.google.gson.annotations.SerializedName

/**
 * The "err" object of a create-room response.
 */
class RoomResponseErrorInfo {
    @SerializedName("code")
    var code: Int = 0
    @SerializedName("message")
    var message: String? = null
}
