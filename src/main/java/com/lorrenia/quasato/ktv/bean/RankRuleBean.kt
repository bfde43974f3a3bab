/*
 * Carries leaderboard rules across Parcel boundaries. The Parcel constructor reads rules, title
 * and the image list in the order writeToParcel writes them, and any new field must keep that
 * order.
 */
package com.lorrenia.quasato.ktv.bean

import android.os.Parcel
import android.os.Parcelable

/** The rules of a leaderboard: title, text and pictures. */
class RankRuleBean(var rules: String? = null, var title: String? = null, var imageList: List<String>? = null) : Parcelable {

    /**
     * createStringArrayList gives null back when a null list was written.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.createStringArrayList())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rules)
        parcel.writeString(title)
        parcel.writeStringList(imageList)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RankRuleBean> {
        override fun createFromParcel(parcel: Parcel): RankRuleBean = RankRuleBean(parcel)

        override fun newArray(size: Int): Array<RankRuleBean?> = arrayOfNulls(size)
    }
}
