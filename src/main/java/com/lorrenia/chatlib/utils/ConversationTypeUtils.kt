/*
 * Predicates that tell whether a conversation type, given as a Rong enum or as a route string, is
 * a private or group chat.
 */
package com.lorrenia.chatlib.utils

import io.rong.imlib.model.Conversation
import io.rong.push.RongPushClient

object ConversationTypeUtils {

    @JvmStatic
    fun isChatType(type: Conversation.ConversationType?): Boolean {
        // The inner return exits isChatType directly, so the "?: false" branch is reached only for
        // a null type.
        return type?.let {
            return it == Conversation.ConversationType.PRIVATE || it == Conversation.ConversationType.GROUP
        } ?: false
    }

    @JvmStatic
    fun isChatType(type: RongPushClient.ConversationType?): Boolean {
        return type?.let {
            return it == RongPushClient.ConversationType.PRIVATE || it == RongPushClient.ConversationType.GROUP
        } ?: false
    }

    @JvmStatic
    fun isChatOrInviteType(type: String?): Boolean {
        // Exact, case-sensitive match against the two type strings used by ChatMessageFormatter.
        return (!type.isNullOrEmpty() && (type == "chat" || type == "group_invite"))
    }
}
