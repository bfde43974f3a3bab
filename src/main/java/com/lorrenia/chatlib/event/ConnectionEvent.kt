package com.lorrenia.chatlib.event

/**
 * A change of the chat connection: CONNECTED, or a code that tells why it is down.
 */
class ConnectionEvent(val code: Int) {
    companion object {
        const val CONNECTED = 1
        const val DISCONNECTED = 2
        const val KICKED_OFFLINE = 3
        const val TOKEN_INCORRECT = 4
        /** an attempt is under way; its result follows */
        const val CONNECTING = 152
    }
}
