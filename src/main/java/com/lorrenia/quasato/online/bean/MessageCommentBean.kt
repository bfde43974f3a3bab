package com.lorrenia.quasato.online.bean

import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import java.io.Serializable

/**
 * A chat line of the room: who wrote it and what. Handed on in intents by its name and text; the
 * gateway user stays in this process.
 */
class MessageCommentBean : Serializable {
    @Transient
    var userBean: UserInfo? = null
    var message: String? = null
    var fromUserName: String? = null
}
