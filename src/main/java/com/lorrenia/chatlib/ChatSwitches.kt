package com.lorrenia.chatlib

/**
 * Which IM the chat screens use: RongCloud, the own IM, or both.
 */
object ChatSwitches {
    @JvmStatic
    var isRongEnabled = true

    @JvmStatic
    var isImEnabled = false
}
