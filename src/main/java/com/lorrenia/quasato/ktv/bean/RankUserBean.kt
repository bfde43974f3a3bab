package com.lorrenia.quasato.ktv.bean

/** One ranked user (stars or gifters board); gold is the score shown; roomStatus is true while the user is in a room. */
class RankUserBean {
    var uid: Long = 0
    var roomId: Long = 0
    var stageName: String? = null
    var gold: String? = null
    var profileImage: String? = null
    var vipLevel: Int = 0
    var userLevel: Int = 0
    var roomStatus: Boolean = false
}
