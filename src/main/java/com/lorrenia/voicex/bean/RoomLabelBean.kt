/*
 * Carries a room label through Bundles as a Parcelable. writeToParcel and the Parcel constructor
 * both use the order id, name, type, and they must stay in step if a field is added.
 */
package com.lorrenia.voicex.bean

import android.os.Parcel
import android.os.Parcelable

/** A room tab: type 1 is the related-room feed, other types a plain room list. */
class RoomLabelBean(var id: Int = 0, var name: String? = null, var type: Int = 0) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString(), parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int = 0

    /**
     * It is named CREATOR because that is the static field name the Parcelable contract requires.
     */
    companion object CREATOR : Parcelable.Creator<RoomLabelBean> {
        override fun createFromParcel(parcel: Parcel): RoomLabelBean = RoomLabelBean(parcel)

        override fun newArray(size: Int): Array<RoomLabelBean?> = arrayOfNulls(size)
    }
}
