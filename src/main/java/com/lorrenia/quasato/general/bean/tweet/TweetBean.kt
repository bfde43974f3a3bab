/*
 * A Gson-mapped tweet that is parcelled field by field. A repost nests another TweetBean, written
 * as a nested Parcelable, so a chain of reposts is parcelled recursively.
 */
package com.lorrenia.quasato.general.bean.tweet

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A tweet as the API returns it: its id, type, the tweet it reposts (type "repost") and its grade. */
class TweetBean() : Parcelable {
    @SerializedName("id")
    var id: String? = null
    @SerializedName("tweet_type")
    var tweetType: String? = null
    @SerializedName("repost")
    var repost: TweetBean? = null
    @SerializedName("grade")
    var grade: String? = null

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        tweetType = parcel.readString()
        // The class loader lets the nested bean's CREATOR be found; a null repost reads back as
        // null.
        repost = parcel.readParcelable(TweetBean::class.java.classLoader)
        grade = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(tweetType)
        parcel.writeParcelable(repost, flags)
        parcel.writeString(grade)
    }

    override fun describeContents(): Int = 0

    /**
     * A companion named CREATOR becomes the static CREATOR field that Parcelable lookups need.
     */
    companion object CREATOR : Parcelable.Creator<TweetBean> {
        override fun createFromParcel(parcel: Parcel): TweetBean = TweetBean(parcel)

        override fun newArray(size: Int): Array<TweetBean?> = arrayOfNulls(size)
    }
}
