/*
 * Holds one push notification, filled from JSON by Gson through the SerializedName keys and passed
 * between components as a Parcelable. The Parcel constructor and writeToParcel must walk the
 * fields in the same order, and CREATOR lets the framework rebuild an instance from a Parcel.
 */
package com.lorrenia.common.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One push notification as the push payload carries it: who it targets, when an alarm fires
 * (time, epoch seconds), how it is shown (mediaType, mediaStyle, image) and what a tap opens.
 * Parcelable, so an alarm can hand it to the alarm service.
 */
class NotificationBean() : Parcelable {
    /**
     * Gson matches these JSON keys, not the Kotlin names. A key missing from the payload leaves
     * the default null or 0 set by the no-argument constructor.
     */
    @SerializedName("push_id")
    var id: String? = null
    @SerializedName("action_url")
    var actionUrl: String? = null
    @SerializedName("source")
    var source: String? = null
    @SerializedName("r_info")
    var rInfo: String? = null
    @SerializedName("type")
    var type: String? = null
    @SerializedName("target_user_id")
    var targetUserId: String? = null
    @SerializedName("unique_id")
    var uniqueId: String? = null
    @SerializedName("time")
    var time: Long = 0
    @SerializedName("local_push_id")
    var localPushId: Int = 0
    @SerializedName("media_type")
    var mediaType: Int = 0
    @SerializedName("title")
    var title: String? = null
    @SerializedName("text")
    var text: String? = null
    @SerializedName("sound")
    var sound: Int = 0
    @SerializedName("media_image_url")
    var mediaImageUrl: String? = null
    @SerializedName("media_style")
    var mediaStyle: String? = null

    /** Reads in the order writeToParcel writes. */
    constructor(parcel: Parcel) : this() {
        // writeString accepts null and readString returns it back, so every nullable field
        // survives the round trip.
        id = parcel.readString()
        actionUrl = parcel.readString()
        source = parcel.readString()
        rInfo = parcel.readString()
        type = parcel.readString()
        targetUserId = parcel.readString()
        uniqueId = parcel.readString()
        // time is a Long, so it is read with readLong. Reading it with any other width would
        // misalign every value after it.
        time = parcel.readLong()
        localPushId = parcel.readInt()
        mediaType = parcel.readInt()
        title = parcel.readString()
        text = parcel.readString()
        sound = parcel.readInt()
        mediaImageUrl = parcel.readString()
        mediaStyle = parcel.readString()
    }

    /**
     * A Parcel carries no field names. A field added here must also be read at the same position
     * in the Parcel constructor, or every later value shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(actionUrl)
        parcel.writeString(source)
        parcel.writeString(rInfo)
        parcel.writeString(type)
        parcel.writeString(targetUserId)
        parcel.writeString(uniqueId)
        parcel.writeLong(time)
        parcel.writeInt(localPushId)
        parcel.writeInt(mediaType)
        parcel.writeString(title)
        parcel.writeString(text)
        parcel.writeInt(sound)
        parcel.writeString(mediaImageUrl)
        parcel.writeString(mediaStyle)
    }

    /**
     * No field is a file descriptor, so no content flags are reported.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NotificationBean> {
        /**
         * Delegates to the Parcel constructor above.
         */
        override fun createFromParcel(parcel: Parcel): NotificationBean = NotificationBean(parcel)

        /**
         * The slots start as null for the framework to fill.
         */
        override fun newArray(size: Int): Array<NotificationBean?> = arrayOfNulls(size)
    }
}
