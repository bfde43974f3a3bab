package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

/** The room a user is in; isShow is set once its state label has been shown. */
class UserRoomModel {
    @SerializedName("room_id")
    var roomId: String? = null

    @SerializedName("room_type")
    var roomType: String? = null

    var isShow: Boolean = false
}
