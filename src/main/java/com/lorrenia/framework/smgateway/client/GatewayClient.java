/*
 * Pairs one SocketManager with one ReconnectManager and relays socket events to a single Listener.
 * connect() clears closed, starts the reconnect manager and enables retries when autoReconnect is
 * set, then opens the socket. A failed connect and a lost connection take the same path: the
 * socket manager is marked disconnected, a retry is requested unless closed or auto reconnect is
 * off, and the listener hears onDisconnected. close() sets closed before anything else.
 */
package com.lorrenia.framework.smgateway.client;

import com.lorrenia.framework.smgateway.GatewayLog;
import com.lorrenia.framework.smgateway.SocketConfig;
import com.lorrenia.framework.smgateway.protocol.SocketPacket;
import com.lorrenia.framework.smgateway.socket.SocketThread;

/**
 * One gateway connection: SocketManager for the socket, ReconnectManager to bring it back after a
 * failed connect or a lost connection while auto reconnect is on.
 */
public class GatewayClient implements SocketThread.SocketCallback {

    public interface Listener {
        void onConnected();

        void onDisconnected();

        void onPacket(SocketPacket packet);
    }

    private final SocketConfig config;
    private final SocketManager socketManager;
    private final ReconnectManager reconnectManager;
    private final Listener listener;
    private volatile boolean autoReconnect;
    /**
     * Set by close() and cleared by connect(). While it is set, failures request no retry.
     */
    private volatile boolean closed;

    public GatewayClient(SocketConfig config, boolean autoReconnect, Listener listener) {
        this.config = config;
        this.listener = listener;
        this.autoReconnect = autoReconnect;
        socketManager = new SocketManager(config, this);
        reconnectManager = new ReconnectManager(socketManager);
    }

    public SocketConfig getConfig() {
        return config;
    }

    public void connect() {
        closed = false;
        reconnectManager.start();
        if (autoReconnect) {
            reconnectManager.enableReconnect();
        }
        socketManager.connect();
    }

    /** Closes the socket for good: no reconnect follows. */
    public void close() {
        // Set first so that a failure reported while the socket shuts down does not ask for a
        // retry.
        closed = true;
        reconnectManager.stop();
        socketManager.disconnect();
        socketManager.onDisconnected();
    }

    /** Drops the socket and connects again at once. */
    public void reconnect() {
        socketManager.disconnect();
        socketManager.onDisconnected();
        reconnectManager.reconnectNow();
    }

    public boolean isConnected() {
        return socketManager.isConnected();
    }

    public boolean send(SocketPacket packet) {
        // Returns false without touching the socket manager while down. GatewaySession turns that
        // false into ERROR_NOT_CONNECTED.
        return socketManager.isConnected() && socketManager.sendPacket(packet);
    }

    @Override
    public void onConnected() {
        socketManager.onConnected();
        // The managers are updated before the listener runs. The listener sends its login
        // immediately through send(), which checks socketManager.isConnected().
        reconnectManager.cancelRetry();
        listener.onConnected();
    }

    @Override
    public void onConnectFailed(Exception e) {
        socketManager.onDisconnected();
        GatewayLog.log("connect failed: %s", e);
        if (!closed && autoReconnect) {
            reconnectManager.requestRetry();
        }
        listener.onDisconnected();
    }

    @Override
    public void onDisconnected(Exception e) {
        socketManager.onDisconnected();
        GatewayLog.log("connection lost: %s", e);
        if (!closed && autoReconnect) {
            reconnectManager.requestRetry();
        }
        listener.onDisconnected();
    }

    @Override
    public void onReceive(SocketPacket packet) {
        listener.onPacket(packet);
    }
}
