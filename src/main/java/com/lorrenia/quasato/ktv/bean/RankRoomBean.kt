package com.lorrenia.quasato.ktv.bean

/** One ranked room (rooms board); gold is the score shown. */
class RankRoomBean {
    var roomId: Long = 0
    var roomName: String? = null
    var coverImageUrl: String? = null
    var gold: String? = null
}
