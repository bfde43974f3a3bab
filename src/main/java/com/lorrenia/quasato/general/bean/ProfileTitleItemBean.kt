package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName

/** One count of the profile header: key "follower", "followee" or "friend", its title and total. */
class ProfileTitleItemBean {
    @SerializedName("key")
    var key: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("all_num")
    var allNum: Int = 0
}
