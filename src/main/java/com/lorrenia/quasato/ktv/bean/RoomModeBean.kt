package com.lorrenia.quasato.ktv.bean

import com.google.gson.annotations.SerializedName

/** The room's mode (room_mode_change broadcast and the change-mode request). */
class RoomModeBean {
    @SerializedName("room_mode")
    var roomMode: Int = 0
}
