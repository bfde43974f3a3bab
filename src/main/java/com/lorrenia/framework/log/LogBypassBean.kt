/*
 * Carries analytics params and a page name through a Parcel. The parcel constructor reads in the
 * order writeToParcel writes: first params as a serialized map, then page.
 */
package com.lorrenia.framework.log

import android.os.Parcel
import android.os.Parcelable

/** Analytics values passed along with a screen's launch: extra keys and the page they came from. */
class LogBypassBean(
    @JvmField var params: HashMap<String, String>? = null,
    @JvmField var page: String? = null
) : Parcelable {
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(parcel.readSerializable() as HashMap<String, String>?, parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(params)
        parcel.writeString(page)
    }

    override fun describeContents(): Int = 0

    /**
     * Parcelable looks for the creator under the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<LogBypassBean> {
        override fun createFromParcel(parcel: Parcel) = LogBypassBean(parcel)
        override fun newArray(size: Int) = arrayOfNulls<LogBypassBean>(size)
    }
}
