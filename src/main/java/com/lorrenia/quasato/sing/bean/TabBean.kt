/*
 * Carries a sing tab's key and title between screens. Both fields go into the Parcel as key then
 * name, and equality and hash use both, with null matching only null.
 */
package com.lorrenia.quasato.sing.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A tab of the sing page: "my_songs", "collab" or a library key, and its title. */
class TabBean(
    @SerializedName("key") var key: String? = null,
    @SerializedName("name") var name: String? = null
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes, so swapping either side would swap key and
     * name.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(name)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?) = other is TabBean && other.key == key && other.name == name

    override fun hashCode() = (key?.hashCode() ?: 0) * 31 + (name?.hashCode() ?: 0)

    companion object CREATOR : Parcelable.Creator<TabBean> {
        override fun createFromParcel(parcel: Parcel) = TabBean(parcel)
        override fun newArray(size: Int) = arrayOfNulls<TabBean>(size)
    }
}
