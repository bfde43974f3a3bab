package com.lorrenia.quasato.ktv.bean

/** The room's guardian: the user who guards it, and until when. */
class GuardianBean {
    @JvmField
    var uid: Long = 0L
    @JvmField
    var nickName: String? = null
    @JvmField
    var avatar: String? = null
    @JvmField
    var expireTime: Long = 0L
}
