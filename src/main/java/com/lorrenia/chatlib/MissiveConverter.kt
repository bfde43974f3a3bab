/*
 * Builds an own-IM missive from a RongCloud message. A JSON body is filled according to the
 * content type: text gets its content and extra, image and voice get only their extra, and a
 * BaseMessage gets its MessageExtra serialized by Gson. The sender's name and portrait are added
 * when the content carries user info, and the conversation type is translated to a numeric code.
 */
package com.lorrenia.chatlib

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lorrenia.chatlib.bean.message.BaseMessage
import com.lorrenia.chatlib.utils.ConversationTypeConverter
import com.lorrenia.imsdk.entity.ImMissive
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage

/**
 * Turns a RongCloud message into the own IM's missive; null for a content type the own IM does
 * not carry.
 */
object MissiveConverter {
    private val gson = Gson()

    @JvmStatic
    fun convert(message: Message): ImMissive? {
        // A message with no content yields null, just like an unsupported type does.
        val content = message.content ?: return null
        val body = JsonObject()
        when (content) {
            is TextMessage -> {
                body.addProperty("content", content.content)
                body.addProperty("extra", content.extra)
            }
            is ImageMessage -> body.addProperty("extra", content.extra)
            is VoiceMessage -> body.addProperty("extra", content.extra)
            is BaseMessage -> body.add("extra", gson.toJsonTree(content.extra))
            else -> return null
        }
        // Without user info the body has no name or portrait keys.
        content.userInfo?.let {
            body.addProperty("name", it.name)
            body.addProperty("portrait", it.portraitUri?.toString())
        }
        // The missive's type string is the content's class simple name. For example, a TextMessage
        // "hi" with extra "x" becomes type "TextMessage" with body {"content":"hi","extra":"x"}.
        return ImMissive(ConversationTypeConverter.toTypeCode(message.conversationType),
            message.senderUserId, message.targetId, content.javaClass.simpleName, body.toString())
    }
}
