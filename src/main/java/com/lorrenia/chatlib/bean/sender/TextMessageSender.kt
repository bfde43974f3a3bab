package com.lorrenia.chatlib.bean.sender

import io.rong.imlib.model.Conversation.ConversationType
import io.rong.message.TextMessage

/**
 * A text message to one user.
 */
class TextMessageSender(targetId: String, text: String) :
    BaseMessageSender(targetId, ConversationType.PRIVATE, TextMessage.obtain(text))
