package com.lorrenia.voicex.bean

import com.google.gson.annotations.SerializedName

/** The room_lock_update broadcast: whether the room is now locked by a password. */
class RoomLockUpdateBean {
    @SerializedName("room_lock")
    var roomLock: Boolean = false
}
