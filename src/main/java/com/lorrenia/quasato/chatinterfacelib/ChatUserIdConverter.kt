package com.lorrenia.quasato.chatinterfacelib

import com.lorrenia.quasato.user.UserManager

/**
 * App user id <-> IM user id. The current user's pair is known from their profile; any other id
 * is the same in both.
 */
object ChatUserIdConverter {

    @JvmStatic
    fun convert(userId: String): String {
        val user = UserManager.getCurrentUser()
        val imId = user?.imUserID
        return if (user?.userID == userId && !imId.isNullOrEmpty()) imId else userId
    }

    @JvmStatic
    fun toUserId(imId: String): String {
        val user = UserManager.getCurrentUser()
        val userId = user?.userID
        return if (user?.imUserID == imId && !userId.isNullOrEmpty()) userId else imId
    }
}
