package com.lorrenia.chatlib

import com.lorrenia.chatlib.event.ConnectionEvent
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.event.EventBus
import com.lorrenia.imsdk.ImConnectionStatus
import com.lorrenia.imsdk.network.NetworkReceiver
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPrefs

/**
 * The own IM's session of the current user. It follows the network (NetworkReceiver) once a
 * logged-in user with an IM token connects, and ends (FAREWELL) on logout or with no user.
 * Each change is reported as a ConnectionEvent.
 */
class ChatIMManager private constructor() : NetworkReceiver.ConnectivityListener {
    private var networkReceiver: NetworkReceiver? = null

    var connectionStatus = ImConnectionStatus.IDLE
        private set

    /** the session is up or coming up */
    val isConnecting: Boolean
        get() = connectionStatus == ImConnectionStatus.CONNECTING || connectionStatus == ImConnectionStatus.CONNECTED

    fun connectCurrentUser() {
        if (UserManager.userId == null || UserPrefs.imToken.isEmpty()) {
            logout()
            return
        }
        update(ImConnectionStatus.CONNECTING)
        if (networkReceiver == null) {
            networkReceiver = NetworkReceiver(App.INSTANCE, this).also { it.register() }
        }
    }

    fun logout() {
        networkReceiver?.unregister()
        networkReceiver = null
        update(ImConnectionStatus.FAREWELL)
    }

    override fun onConnectivityChanged(state: Boolean) {
        if (connectionStatus == ImConnectionStatus.FAREWELL) return
        update(if (state) ImConnectionStatus.CONNECTED else ImConnectionStatus.DISCONNECTED)
    }

    private fun update(status: ImConnectionStatus) {
        connectionStatus = status
        val code = when (status) {
            ImConnectionStatus.CONNECTED -> ConnectionEvent.CONNECTED
            ImConnectionStatus.CONNECTING -> ConnectionEvent.CONNECTING
            else -> ConnectionEvent.DISCONNECTED
        }
        EventBus.getDefault().post(ConnectionEvent(code))
    }

    companion object {
        private val INSTANCE by lazy { ChatIMManager() }

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
