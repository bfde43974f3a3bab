/*
 * Wraps a RoomBean with two room flags that Gson reads from camelCase or snake_case keys. It
 * parcels the nested room through RoomBean's own CREATOR, then writes each Boolean as an int.
 */
package com.lorrenia.quasato.ktv.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A room with its extra settings, as GET /ktv/room/info gives it. */
class RoomExtraBean() : Parcelable {
    @JvmField
    var room: RoomBean? = null

    @JvmField
    @SerializedName(value = "showRoomRanking", alternate = ["show_room_ranking"])
    var showRoomRanking: Boolean = false

    /** Whether users who left the seats are muted in the voice stream. */
    @JvmField
    @SerializedName(value = "multiRoomMuteConfig", alternate = ["multi_room_mute_config"])
    var multiRoomMuteConfig: Boolean = false

    constructor(parcel: Parcel) : this() {
        room = parcel.readParcelable(RoomBean::class.java.classLoader)
        // Booleans travel as 1 or 0, and reading compares with 1, in the same order writeToParcel
        // writes them.
        showRoomRanking = parcel.readInt() == 1
        multiRoomMuteConfig = parcel.readInt() == 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(room, flags)
        parcel.writeInt(if (showRoomRanking) 1 else 0)
        parcel.writeInt(if (multiRoomMuteConfig) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion object CREATOR makes Kotlin expose a static CREATOR field, which Parcel
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<RoomExtraBean> {
        override fun createFromParcel(parcel: Parcel) = RoomExtraBean(parcel)
        override fun newArray(size: Int) = arrayOfNulls<RoomExtraBean>(size)
    }
}
