/*
 * Keeps one app-wide gateway session for a set of listeners. startGateway saves the address, picks
 * the heartbeat period and opens the session through GatewaySessionManager with sessionListener. A
 * successful login then stores the token, resets each listener's counters, restarts the
 * main-thread heartbeat loop and posts GatewayLoginSuccessEvent. System and global pushes are
 * decoded once and handed to every listener. The session is released when the last listener
 * leaves, and addListener reopens it from the saved address once a room has closed it.
 */
package com.lorrenia.quasato.online.smgateway.server

import android.os.Handler
import android.os.Looper
import com.lorrenia.framework.smgateway.GatewayCommands
import com.lorrenia.framework.smgateway.GatewaySession
import com.lorrenia.framework.smgateway.ResponseHandler
import com.lorrenia.framework.smgateway.proto.request.HeartbeatRequest
import com.lorrenia.framework.smgateway.server.FrameworkGateway
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.rx.EventBus
import com.lorrenia.quasato.online.smgateway.bean.command.GlobalCommand
import com.lorrenia.quasato.online.smgateway.bean.command.SystemCommand
import com.lorrenia.quasato.online.smgateway.event.GatewayLoginSuccessEvent
import com.lorrenia.quasato.online.smgateway.request.RoomCommands
import com.lorrenia.quasato.user.UserPrefs
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app-wide gateway connection: started with the address the HTTP API gives, it logs in,
 * sends a heartbeat every heartInterval seconds, and hands system and global commands and
 * connection events to its listeners (the global gateway manager).
 */
object GatewayServer {

    interface Listener {
        fun asFrameworkGateway(): FrameworkGateway
        fun resetReconnectCount()
        fun resetLogoutCount()
        fun onGatewayLogout(code: Int, msg: String?)
        fun onGatewayError(code: Int, msg: String?)
        fun onGatewayClosed()
        fun onSystemCommand(systemCommand: SystemCommand)
        fun onGlobalCommand(command: GlobalCommand)
    }

    private const val TAG = "GatewayServer"
    private const val DEFAULT_HEARTBEAT_SECONDS = 30

    /** The session while the gateway is started, else null. */
    @JvmStatic
    var gatewayClient: GatewaySession? = null
        private set

    @JvmStatic
    val isConnected: Boolean
        get() = gatewayClient?.isLoggedIn == true

    /**
     * A copy-on-write list iterates over a snapshot, so handOverToRoom and the push loops keep
     * working while stopGateway removes entries from it.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()
    private val handler = Handler(Looper.getMainLooper())
    private var heartbeatSeconds = DEFAULT_HEARTBEAT_SECONDS
    private var lastHost: String? = null
    private var lastPort = 0
    private var lastGroup: String? = null

    private val heartbeat = object : Runnable {
        override fun run() {
            // With no session the runnable returns before reposting, which ends the loop. While
            // the session is not logged in, it skips the send but still reposts.
            val session = gatewayClient ?: return
            if (session.isLoggedIn) {
                val ping = HeartbeatRequest.newBuilder().setPingType(2).build()
                session.send(RoomCommands.HEARTBEAT, ping.toByteArray(), object : ResponseHandler {
                    override fun onResponse(command: Int, retCode: Int, body: ByteArray?) {}
                    override fun onRequestError(code: Int, msg: String?) {
                        LogUtils.w(TAG, "heartbeat failed $code $msg")
                    }

                    // The timeout equals the period: with the default 30 seconds it is 30000 ms,
                    // so a reply is given up on no later than the next ping is due.
                    override fun getTimeoutMillis(): Long = heartbeatSeconds * 1000L
                })
            }
            handler.postDelayed(this, heartbeatSeconds * 1000L)
        }
    }

    private val sessionListener = object : GatewaySession.Listener {
        override fun onLoginStart() {}

        override fun onLoginSucceed() {
            gatewayClient?.gatewayToken?.let { UserPrefs.gatewayToken = it }
            for (l in listeners) {
                l.resetReconnectCount()
                l.resetLogoutCount()
            }
            // Removing first keeps a single heartbeat chain when login succeeds more than once;
            // the first ping goes out one period after login, not at once.
            handler.removeCallbacks(heartbeat)
            handler.postDelayed(heartbeat, heartbeatSeconds * 1000L)
            EventBus.getInstance().post(GatewayLoginSuccessEvent())
        }

        override fun onLoginFailed(status: Int, msg: String?) {
            for (l in listeners) l.onGatewayError(status, msg)
        }

        override fun onLogout(status: Int, msg: String?) {
            handler.removeCallbacks(heartbeat)
            for (l in listeners) l.onGatewayLogout(status, msg)
        }

        override fun onPush(type: Int, body: ByteArray) {
            try {
                when (type) {
                    GatewayCommands.PUSH_SYSTEM -> {
                        val cmd = SystemCommand(body)
                        for (l in listeners) l.onSystemCommand(cmd)
                    }
                    GatewayCommands.PUSH_GLOBAL -> {
                        val cmd = GlobalCommand(body)
                        for (l in listeners) l.onGlobalCommand(cmd)
                    }
                }
            } catch (e: Exception) {
                LogUtils.w(TAG, "bad push $type: $e")
            }
        }
    }

    fun startGateway(listener: Listener, host: String, port: Int, group: String?, heartInterval: Int?) {
        addListenerOnly(listener)
        lastHost = host
        lastPort = port
        lastGroup = group
        // The period comes from the listener's own positive interval, else a positive
        // heartInterval, else 30. For example, own 0 and heartInterval 15 give 15, own 0 and null
        // give 30, and own 20 gives 20 whatever heartInterval is.
        val own = listener.asFrameworkGateway().heartbeatInterval.toInt()
        heartbeatSeconds = if (own > 0) own else heartInterval?.takeIf { it > 0 } ?: DEFAULT_HEARTBEAT_SECONDS
        gatewayClient = GatewaySessionManager.instance.openSession(host, port, group,
            listener.asFrameworkGateway().isAutoReconnect, sessionListener)
        // When openSession joins a session that is already logged in, it calls onLoginSucceed
        // before its result is assigned to gatewayClient, so that callback reads the previous
        // gatewayClient. This line stores the token of the returned session.
        gatewayClient?.takeIf { it.isLoggedIn }?.gatewayToken?.let { UserPrefs.gatewayToken = it }
    }

    fun stopGateway(listener: Listener) {
        listeners.remove(listener)
        // Only removing the last listener stops the heartbeat and releases sessionListener; the
        // session itself closes only if nothing else, such as a room, still listens.
        if (listeners.isEmpty()) {
            handler.removeCallbacks(heartbeat)
            GatewaySessionManager.instance.release(sessionListener)
            gatewayClient = null
        }
    }

    /**
     * A room takes the session over: each listener hears onGatewayClosed and is dropped, so a global
     * command reaches the room alone; the room's ServerStopEvent attaches the global gateway again.
     */
    fun handOverToRoom() {
        // Iterates a snapshot, so every listener is visited even though stopGateway removes each
        // one. The session is released after the last removal and stays open when the room joined
        // it first.
        for (l in listeners) {
            stopGateway(l)
            l.onGatewayClosed()
        }
    }

    /**
     * Attaches listener again; when the session is gone (the room closed it) the last gateway is
     * started again for it.
     */
    fun addListener(listener: Listener) {
        addListenerOnly(listener)
        val host = lastHost
        // Reopens only when not logged in and a start has recorded a host; the heartbeat period
        // stays the one chosen at the last startGateway.
        if (!isConnected && host != null) {
            gatewayClient = GatewaySessionManager.instance.openSession(host, lastPort, lastGroup,
                listener.asFrameworkGateway().isAutoReconnect, sessionListener)
            gatewayClient?.takeIf { it.isLoggedIn }?.gatewayToken?.let { UserPrefs.gatewayToken = it }
        }
    }

    private fun addListenerOnly(listener: Listener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }
}
