package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable

/** The configuration a login answers with for a user who has not signed up. */
class AnonymousConfig() : Parcelable {
    constructor(source: Parcel) : this()

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnonymousConfig> = object : Parcelable.Creator<AnonymousConfig> {
            override fun createFromParcel(source: Parcel): AnonymousConfig = AnonymousConfig(source)
            override fun newArray(size: Int): Array<AnonymousConfig?> = arrayOfNulls(size)
        }
    }
}
