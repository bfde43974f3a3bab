package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

/** Opens the family privilege of a room. */
class KtvOpenFamilyPrivilegeRequest {
    @SerializedName("room_id")
    var roomId: String? = null
}
