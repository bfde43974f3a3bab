package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.JsonParcel

/** A user's profile as the server sends it and as the logged-in user's copy is cached. */
open class UserModel : BaseUserModel(), Parcelable {
    @SerializedName("sid")
    var sid: String? = null

    @SerializedName("im_user_id")
    var imUserID: String? = null

    @SerializedName("full_name")
    var fullName: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("gender")
    var gender: Int? = null

    @SerializedName("birth_date")
    var birthday: String? = null

    @SerializedName("hometown")
    var hometown: String? = null

    @SerializedName("signature")
    var signature: String? = null

    @SerializedName("vip_level")
    var vipLevel: Int = 0

    @SerializedName("user_level")
    var userLevel: Int = 0

    @SerializedName("is_vip")
    var isVip: Boolean = false

    @SerializedName("is_show_decoration")
    var isShowDecoration: Boolean = false

    @SerializedName("decoration_id")
    var decorationId: Int = 0

    @SerializedName("user_name_color")
    var userNameColorModel: UserNameColorModel = UserNameColorModel()

    @SerializedName("noble_user")
    var nobleUserModel: NobleUserModel = NobleUserModel()

    @SerializedName("is_noble")
    var isNoble: Boolean = false

    @SerializedName("is_noble_visible")
    var isNobleVisiable: Boolean = false

    @SerializedName("is_followed")
    var isFollowed: Boolean = false

    @SerializedName("follow_status")
    var followStatus: Int = 0

    @SerializedName("follower_count")
    var followerCount: Int = 0

    @SerializedName("followee_count")
    var followeeCount: Int = 0

    /** Seconds since the epoch. */
    @SerializedName("created_on")
    var createdOn: Long = 0

    @SerializedName("is_blue_verify")
    var isBlueVerify: Boolean = false

    /** Set on the user a login returns: true when this login created the account. */
    @SerializedName("is_register")
    var isRegister: Boolean = false

    /** Follow status 1 or 3 (as UserManager.follow reads it): I follow this user; the follow buttons set it. */
    fun isFollow(): Boolean = followStatus == 1 || followStatus == 3

    /** Follow status 2: this user follows me (and I not them). */
    val isMyFans: Boolean
        get() = followStatus == 2

    /** Follow status 3: we follow each other. */
    val isFriend: Boolean
        get() = followStatus == 3

    /** The full name, or the stage name when there is none. */
    fun getFullUserName(): String? = if (fullName.isNullOrEmpty()) stageName else fullName

    override fun writeToParcel(dest: Parcel, flags: Int) = JsonParcel.write(this, dest)

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserModel> = JsonParcel.creator(UserModel::class.java)
    }
}
