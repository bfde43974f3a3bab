/*
 * Maps a user's profile page reply through Gson and is Parcelable by writing the whole bean as one
 * JSON string through JsonParcel. The nested UserModel, count titles and tabs therefore travel
 * without parcel code of their own.
 */
package com.lorrenia.quasato.general.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

/** A user's profile page: the user, the count titles (followers, followees, friends), the page links and tabs. */
class UserProfileBean : Parcelable {
    @SerializedName("user")
    var user: UserModel? = null

    @SerializedName("x_list")
    var xList: MutableList<ProfileTitleItemBean>? = null

    @SerializedName("feedback_link")
    var feedBackLink: String? = null

    @SerializedName("income_link")
    var incomeLink: String? = null

    @SerializedName("wallet_link")
    var walletLink: String? = null

    @SerializedName("gift_wall_link")
    var giftWallLink: String? = null

    @SerializedName("store_link")
    var storeLink: String? = null

    /**
     * Private with a getter and no setter, so only Gson fills it, either from the reply or when a
     * parcel is restored.
     */
    @SerializedName("tabs")
    private var tabs: List<TabBean>? = null

    fun getTabs(): List<TabBean>? = tabs

    /**
     * The parcel holds the JSON, so only fields that Gson serialises survive the round trip; flags
     * is not used.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = JsonParcel.write(this, dest)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserProfileBean> = JsonParcel.creator(UserProfileBean::class.java)
    }
}
