package com.lorrenia.quasato.chatinterfacelib.bean

/**
 * A user as the chat screens show them.
 */
class ChatUserBean {
    var id: String? = null
    var isFollow = false
    var imId: String? = null
    var isVerified = false
    var verifiedInfo: String? = null
    var profileImage: String? = null
    var signature: String? = null
    var stageName: String? = null
}
