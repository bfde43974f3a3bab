/*
 * Carries seven string display fields, each defaulting to an empty string. writeToParcel and the
 * Parcel constructor move them across a Parcel, and CREATOR rebuilds instances from it.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class EffectModel() : Parcelable {

    @JvmField
    @SerializedName("privilege_id")
    var privilegeId: String? = ""
    @JvmField
    @SerializedName("noble_id")
    var nobleId: String? = ""
    // 受爵徽章
    @JvmField
    @SerializedName("icon_url")
    var iconUrl:String? = ""
    //  字体颜色
    @JvmField
    @SerializedName("color")
    var color: String? = ""
    @JvmField
    @SerializedName("img")
    var img: String? = ""
    @JvmField
    @SerializedName("highlightColor")
    var highlightColor:String? = ""
    //视频背景
    @JvmField
    @SerializedName("video_background")
    var videoBackground:String? = ""

    /**
     * Reads strings in the same order writeToParcel writes them; reordering either side would
     * shift every value into the wrong field. A null read becomes an empty string for every field
     * except videoBackground, which can stay null.
     */
    constructor(parcel: Parcel) : this() {
        privilegeId = parcel.readString() ?: ""
        nobleId = parcel.readString() ?: ""
        iconUrl = parcel.readString() ?: ""
        color = parcel.readString() ?: ""
        img = parcel.readString() ?: ""
        highlightColor = parcel.readString() ?: ""
        videoBackground = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(privilegeId)
        parcel.writeString(nobleId)
        parcel.writeString(iconUrl)
        parcel.writeString(color)
        parcel.writeString(img)
        parcel.writeString(highlightColor)
        parcel.writeString(videoBackground)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Kotlin emits a static CREATOR field for Android to find. newArray
     * returns an array of nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<EffectModel> {
        override fun createFromParcel(parcel: Parcel): EffectModel {
            return EffectModel(parcel)
        }

        override fun newArray(size: Int): Array<EffectModel?> {
            return arrayOfNulls(size)
        }
    }

}
