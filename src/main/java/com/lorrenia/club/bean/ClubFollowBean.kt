/*
 * Gson data class for one user in a follow list. The constructor defaults (empty strings, false
 * and 0) apply when it is built in Kotlin. isFollow and followStatus are var, so they can change
 * after parsing.
 */
package com.lorrenia.club.bean

import com.google.gson.annotations.SerializedName

data class ClubFollowBean(

        @SerializedName("id")
        val id: String? = "",
        @SerializedName("stage_name")
        val stageName: String? = "",
        @SerializedName("profile_image")
        val profileImage: String? = "",
        @SerializedName("is_follow")
        var isFollow: Boolean = false,
        @SerializedName("signature")
        val signature: String? = "",
        @SerializedName("follow_status")
        var followStatus: Int? = 0,
        @SerializedName("full_name")
        val fullName: String? = ""
)
