package com.lorrenia.imsdk

/**
 * State of the own IM connection. FAREWELL: the session was ended on purpose (logout, or no
 * user to connect), so nothing reconnects by itself.
 */
enum class ImConnectionStatus {
    IDLE,
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    FAREWELL
}
