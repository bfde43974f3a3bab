/*
 * Holds a login response's auth data, anonymous configuration and registration flag. It parcels
 * them in field order, and the Parcel constructor reads them back in that same order.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.ext.ParcelUtils

data class LoginRespResult(
        @SerializedName("auth")
        var userAuth: UserAuth? = null,
        @SerializedName("config")
        var anonymousConfig: AnonymousConfig? = null,
        @SerializedName("is_register")
        var isRegister: Boolean = false
) : Parcelable {
    /**
     * Reads each nested Parcelable with its own class's loader so it can be rebuilt. The order
     * must match writeToParcel, or values land in the wrong fields.
     */
    constructor(source: Parcel) : this(
            source.readParcelable<UserAuth>(UserAuth::class.java.classLoader),
            source.readParcelable<AnonymousConfig>(AnonymousConfig::class.java.classLoader),
            ParcelUtils.readBoolean(source)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(userAuth, flags)
        dest.writeParcelable(anonymousConfig, flags)
        ParcelUtils.writeBoolean(dest, isRegister)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginRespResult> = object : Parcelable.Creator<LoginRespResult> {
            override fun createFromParcel(source: Parcel): LoginRespResult = LoginRespResult(source)
            override fun newArray(size: Int): Array<LoginRespResult?> = arrayOfNulls(size)
        }
    }
}
