/*
 * Builds one key per conversation, either from a Rong Message or from a push notification. Each
 * key pairs the numeric type code from ConversationTypeConverter (1 for private, 2 for group) with
 * the peer id through UserIdHelper.buildKey. The two overloads mirror each other for the two Rong
 * conversation-type enums. A message for any other conversation type, and a null message, both map
 * to UserIdHelper.defaultKey().
 */
package com.lorrenia.chatlib.utils

import com.lorrenia.framework.utils.UserIdHelper
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.push.RongPushClient
import io.rong.push.notification.PushNotificationMessage

object ConversationKeyHelper {

    /**
     * 获取该消息所对应的会话的key
     */
    fun getConversationKey(message: Message?): String {
        return when (message?.conversationType) {
            Conversation.ConversationType.PRIVATE -> {
                // In a private chat the other party is identified by the sender id.
                UserIdHelper.buildKey(ConversationTypeConverter.toTypeCode(message.conversationType), message.senderUserId)
            }
            Conversation.ConversationType.GROUP -> {
                UserIdHelper.buildKey(ConversationTypeConverter.toTypeCode(message.conversationType), message.targetId)
            }
            else -> {
                // Reached for null messages as well as for non-chat conversation types.
                UserIdHelper.defaultKey()
            }
        }
    }

    /**
     * 获取该消息所对应的会话的key
     */
    fun getConversationKey(message: PushNotificationMessage?): String {
        return when (message?.conversationType) {
            RongPushClient.ConversationType.PRIVATE -> {
                // A push notification carries the sender in senderId rather than senderUserId.
                UserIdHelper.buildKey(ConversationTypeConverter.toTypeCode(message.conversationType), message.senderId)
            }
            RongPushClient.ConversationType.GROUP -> {
                UserIdHelper.buildKey(ConversationTypeConverter.toTypeCode(message.conversationType), message.targetId)
            }
            else -> {
                UserIdHelper.defaultKey()
            }
        }
    }
}
