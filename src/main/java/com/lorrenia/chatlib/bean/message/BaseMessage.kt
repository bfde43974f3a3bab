package com.lorrenia.chatlib.bean.message

import io.rong.imlib.model.MessageContent

/**
 * The chat library's own message types: a RongCloud content whose extra is a MessageExtra.
 */
abstract class BaseMessage : MessageContent() {
    var extra: MessageExtra? = null
}
