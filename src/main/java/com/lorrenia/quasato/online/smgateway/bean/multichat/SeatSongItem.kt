/*
 * Holds one song entry for a seat. parseProto fills it from RoomProto.SeatSongItem, and it is
 * passed between Android components as a Parcelable. The fields are @JvmField, so Java callers
 * read and write them directly without getters.
 */
package com.lorrenia.quasato.online.smgateway.bean.multichat

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.framework.smgateway.proto.RoomProto

class SeatSongItem() : Parcelable {
    @JvmField
    var seatId: Int = 1 // 房内固定未落座麦位为1
    @JvmField
    var userId: Long = 0L
    @JvmField
    var userName: String? = null
    @JvmField
    var singId: Int = 0 //属于这德歌曲实例的 采唱记录ID
    @JvmField
    var songId: Long = 0L //歌曲ID
    @JvmField
    var songName: String? = null
    @JvmField
    var songDuration: Int = 0 //歌曲时长
    @JvmField
    var status: Int = 0 //0：未唱，1：已唱完，2：唱歌中 (SingControllerComponent)

    /**
     * Overwrites every field from the proto and returns this, so it can be chained right after the
     * constructor.
     */
    fun parseProto(item: RoomProto.SeatSongItem): SeatSongItem {
        seatId = item.seatId
        userId = item.userId
        userName = item.userName
        singId = item.singId
        songId = item.songId
        songName = item.songName
        songDuration = item.songDuration
        status = item.status
        return this
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // a presence marker is written first, then every field; Creator reads them back in order
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Any field added, removed or reordered here must change identically in createFromParcel,
        // or every later read picks up the wrong bytes.
        parcel.writeInt(1)
        parcel.writeInt(seatId)
        parcel.writeLong(userId)
        parcel.writeString(userName)
        parcel.writeInt(singId)
        parcel.writeLong(songId)
        parcel.writeString(songName)
        parcel.writeInt(songDuration)
        parcel.writeInt(status)
    }

    class Creator : Parcelable.Creator<SeatSongItem> {
        override fun createFromParcel(parcel: Parcel): SeatSongItem? {
            // A zero marker gives null. Otherwise the fields are read in the order they were
            // written.
            return if (parcel.readInt() != 0) {
                SeatSongItem().apply {
                    seatId = parcel.readInt()
                    userId = parcel.readLong()
                    userName = parcel.readString()
                    singId = parcel.readInt()
                    songId = parcel.readLong()
                    songName = parcel.readString()
                    songDuration = parcel.readInt()
                    status = parcel.readInt()
                }
            } else {
                null
            }
        }

        /**
         * Parcel uses this to size arrays, and every entry starts as null.
         */
        override fun newArray(size: Int): Array<SeatSongItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SeatSongItem> = Creator()
    }
}
