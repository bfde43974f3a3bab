/*
 * Gson model of a follow-list response: the user list plus a callback string.
 */
package com.lorrenia.club.bean

import com.google.gson.annotations.SerializedName

class ClubFollowResponseModel {
    @SerializedName("callback")
    var callback: String? = null
    @SerializedName("user_list")
    var userList: List<ClubFollowBean>? = null
}
