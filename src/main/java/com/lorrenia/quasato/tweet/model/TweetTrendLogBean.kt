package com.lorrenia.quasato.tweet.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Where a played or shared item was found (source label, its index in that list, its rank and the
 * recommendation info), carried along so later analytics events name the same origin.
 */
class TweetTrendLogBean(
    val source: String?,
    val index: String?,
    val rank: Int,
    val rInfo: String?,
    val tag: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(source)
        parcel.writeString(index)
        parcel.writeInt(rank)
        parcel.writeString(rInfo)
        parcel.writeString(tag)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TweetTrendLogBean> {
        override fun createFromParcel(parcel: Parcel): TweetTrendLogBean = TweetTrendLogBean(parcel)

        override fun newArray(size: Int): Array<TweetTrendLogBean?> = arrayOfNulls(size)

        /** Adds the origin of [bean] to an analytics map; nothing when there is none. */
        fun toParams(map: MutableMap<String, Any?>, bean: TweetTrendLogBean?) {
            bean ?: return
            map["source"] = bean.source
            map["index"] = bean.index
            map["rank"] = bean.rank
            map["r_info"] = bean.rInfo
            map["tag"] = bean.tag
        }
    }
}
