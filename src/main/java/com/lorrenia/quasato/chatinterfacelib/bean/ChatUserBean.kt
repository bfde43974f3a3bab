package com.lorrenia.quasato.chatinterfacelib.bean

import com.lorrenia.quasato.user.model.VerifiedInfoModel

/**
 * A user as the chat screens show them.
 */
class ChatUserBean {
    var id: String? = null
    var isFollow = false
    var imId: String? = null
    var isVerified = false
    var verifiedInfo: VerifiedInfoModel? = null
    var profileImage: String? = null
    var signature: String? = null
    var stageName: String? = null
}
