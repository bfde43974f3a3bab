package com.lorrenia.quasato.ktv.bean

/** The user's mutual followers, who can be invited into a room. */
class FollowersBean {
    var userList: MutableList<FollowerUserBean>? = null

    class FollowerUserBean {
        var userID: String? = null
        var stageName: String? = null
        var avatar: String? = null
        /** Ticked in the invite dialog. */
        var isChecked: Boolean = false
    }
}
