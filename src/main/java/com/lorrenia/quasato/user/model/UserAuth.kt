/*
 * Carries a login session's sid and token between Android components: writeToParcel writes the two
 * strings in order, and CREATOR rebuilds the object through the Parcel constructor, which reads
 * them back in that same order.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** The session a login answers with. */
class UserAuth(
        @SerializedName("sid")
        var sid: String? = null,
        @SerializedName("token")
        var token: String? = null
) : Parcelable {
    /**
     * Reads sid first, then token; this order must match writeToParcel or the two values swap.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sid)
        dest.writeString(token)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserAuth> = object : Parcelable.Creator<UserAuth> {
            override fun createFromParcel(source: Parcel): UserAuth = UserAuth(source)
            override fun newArray(size: Int): Array<UserAuth?> = arrayOfNulls(size)
        }
    }
}
