package com.lorrenia.chatlib.bean

import com.lorrenia.chatlib.bean.message.MessageExtra

/**
 * The push data sent with a message (as JSON): what the receiver's notification shows.
 */
class SMPushData {
    var extra: MessageExtra? = null
}
