package com.lorrenia.quasato.online.bean

import com.lorrenia.quasato.online.smgateway.bean.UserInfo

/** A chat line of the room: who wrote it and what. */
class MessageCommentBean {
    var userBean: UserInfo? = null
    var message: String? = null
}
