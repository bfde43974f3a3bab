package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

/** The family privilege of a room: whether it is open. */
class KtvFamilyRoomPrivilege {
    @SerializedName("is_opened")
    var isOpened: Boolean = false
}
