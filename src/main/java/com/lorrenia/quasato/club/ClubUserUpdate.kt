/*
 * Fills this holder from a gateway club-user message, resolving any embedded user through
 * UserInfoManager, and returns the same instance for chaining.
 */
package com.lorrenia.quasato.club

import com.lorrenia.framework.smgateway.proto.GatewayProto
import com.lorrenia.quasato.online.smgateway.manager.UserInfoManager
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

class ClubUserUpdate {
    @JvmField
    var userId: Long = 0
    @JvmField
    var userInfo: UserInfo? = null

    fun parseMessage(message: GatewayProto.ClubUserMessage): ClubUserUpdate {
        userId = message.userId
        // userInfo changes only when the message has a user, so a reused instance keeps its old
        // value otherwise.
        message.user?.takeIf { message.hasUser() }?.let {
            userInfo = UserInfoManager.getInstance().getUserInfo(it.uid, it.profile)
        }
        return this
    }
}
