/*
 * Maps a follow list response: a list of FollowUserModel entries plus a callback string. Each
 * entry carries identity, room, follow status and display decorations.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

class FollowListModel {

    @SerializedName("user_list")
    var userList: List<FollowUserModel>? = null
    @SerializedName("callback")
    var callback: String? = null

    class FollowUserModel {
        @SerializedName("stage_name")
        var stageName: String? = null
        @SerializedName("id")
        var userID: String? = null
        @SerializedName("room")
        var room: UserRoomModel? = null
        @SerializedName("follow_status")
        var followState: Int = 0

        /**
         * Set from isFollowShip while followState still holds its default 0, so it starts as
         * false. It is not recomputed when followState later changes.
         */
        @SerializedName("is_follow")
        var isFollow: Boolean = isFollowShip()

        @SerializedName("user_level")
        var userLevel: Int = 0
        @SerializedName("profile_image")
        var avatar: String? = null
        @SerializedName("noble_privilege")
        var nobleUserModel: NobleUserModel? = null
        @SerializedName("isVerified")
        var isVerified: Boolean = false
        @SerializedName("v_info")
        var verifiedInfoModel: VerifiedInfoModel? = null
        @SerializedName("name_high")
        var userNameColorModel: UserNameColorModel? = null
        @SerializedName("is_noble")
        var isNoble: Boolean ? = false
        /**
         * Starts as the value isNoble holds at construction time, which is false.
         */
        @SerializedName("is_noble_visiable")
        var isNobleVisiable:Boolean? = isNoble
        @SerializedName("family")
        var family: Family? = null
        @SerializedName("vip_level_v2")
        var vipLevel = 0
        @SerializedName("portrait_pendant_info_v2")
        var portraitPendantInfo: PortraitPendantInfo? = null

        /**
         * Status 3 marks a friend. isFollowShip also counts 3 as following, so every friend is
         * also followed.
         */
        val isFriend: Boolean
            get() = followState == 3

        private fun isFollowShip(): Boolean {
            val state = followState
            return state == 1 || state == 3
        }
    }
}
