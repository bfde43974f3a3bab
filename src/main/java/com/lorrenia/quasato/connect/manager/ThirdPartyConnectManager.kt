package com.lorrenia.quasato.connect.manager

import java.util.concurrent.ConcurrentHashMap

/** The user's connected third-party accounts (platform to token) for this session. */
class ThirdPartyConnectManager private constructor() {
    private val connections = ConcurrentHashMap<String, String>()

    /** Forgets every connection (on logout). */
    fun clear() = connections.clear()

    companion object {
        private val instance = ThirdPartyConnectManager()

        @JvmStatic
        fun getInstance(): ThirdPartyConnectManager = instance
    }
}
