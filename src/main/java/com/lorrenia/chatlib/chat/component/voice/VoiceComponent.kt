package com.lorrenia.chatlib.chat.component.voice

/**
 * A voice message row of a chat; its Model names the message it plays.
 */
class VoiceComponent {
    class Model(val id: Long, val uri: String?)
}
