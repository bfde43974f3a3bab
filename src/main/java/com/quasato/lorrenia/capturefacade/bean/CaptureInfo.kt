package com.quasato.lorrenia.capturefacade.bean

import android.os.Parcel
import android.os.Parcelable

/** A captured video: its file, and its title (the cover stickers' hint when set). */
class CaptureInfo(var videoPath: String? = null, var title: String? = null) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoPath)
        parcel.writeString(title)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CaptureInfo> {
        override fun createFromParcel(parcel: Parcel) = CaptureInfo(parcel)
        override fun newArray(size: Int) = arrayOfNulls<CaptureInfo>(size)
    }
}
