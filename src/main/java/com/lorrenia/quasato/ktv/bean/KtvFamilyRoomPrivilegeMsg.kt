package com.lorrenia.quasato.ktv.bean

import com.google.gson.annotations.SerializedName

/** The room's family privilege was opened or closed ("ktv_room_family_privilege_msg" broadcast). */
class KtvFamilyRoomPrivilegeMsg {
    @SerializedName("is_opened")
    var isOpened: Boolean = false
}
