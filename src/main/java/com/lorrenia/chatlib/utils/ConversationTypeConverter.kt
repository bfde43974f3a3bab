/*
 * Converts the two Rong conversation-type enums to and from integer codes, where 1 means a private
 * chat and 2 means a group chat. It also tests whether a message belongs to a chat conversation.
 */
package com.lorrenia.chatlib.utils

import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.push.RongPushClient

object ConversationTypeConverter {

    /**
     * 判断该消息是否是单聊或群聊的会话消息
     */
    @JvmStatic
    fun isPrivateOrGroupMessage(message: Message?): Boolean {
        // A null message gives false, and so does any conversation type other than PRIVATE or
        // GROUP.
        return message != null && ConversationTypeUtils.isChatType(message.conversationType)
    }

    /**
     * 将消息类型转换为返回内容中替代的type数值:"1":"单聊",2:"群聊"
     */
    @JvmStatic
    fun toTypeCode(type: Conversation.ConversationType): Int {
        // Every type other than GROUP, including system or other non-chat types, maps to 1.
        return when (type) {
            Conversation.ConversationType.GROUP -> 2
            else -> 1
        }
    }

    /**
     * 将消息类型转换为返回内容中替代的type数值:"1":"单聊",2:"群聊"
     */
    @JvmStatic
    fun toTypeCode(type: RongPushClient.ConversationType): Int {
        return when (type) {
            RongPushClient.ConversationType.GROUP -> 2
            else -> 1
        }
    }

    /**
     * 将返回内容中替代的type数值:"1":"单聊",2:"群聊" 转换为消息类型
     */
    @JvmStatic
    @Suppress("MemberVisibilityCanBePrivate")
    fun toConversationType(type: Int): Conversation.ConversationType {
        // Unknown codes such as 0 or 3 fall back to PRIVATE, so only 1 and 2 round-trip exactly.
        return when (type) {
            1 -> Conversation.ConversationType.PRIVATE
            2 -> Conversation.ConversationType.GROUP
            else -> Conversation.ConversationType.PRIVATE
        }
    }

}
