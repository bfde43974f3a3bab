package com.lorrenia.ktvlib.model

import android.os.Parcel
import android.os.Parcelable

/** Where in the room feed a room was opened from; source 2 is the slide-to-next feed. */
class PartyFeedJumpParams(var source: Int = 0) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(source)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PartyFeedJumpParams> {
        override fun createFromParcel(parcel: Parcel) = PartyFeedJumpParams(parcel)
        override fun newArray(size: Int) = arrayOfNulls<PartyFeedJumpParams>(size)
    }
}
