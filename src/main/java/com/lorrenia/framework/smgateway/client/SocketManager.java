/*
 * Owns one SocketThread for the configured host and port. connect validates the address, stops any
 * previous thread and starts a fresh one with the shared callback, and disconnect stops it. The
 * connected and connecting flags are updated from outside through onConnected and onDisconnected.
 * sendPacket encodes a SocketPacket with a PacketEncoder sized by config.bufferSize and hands it
 * to the current thread.
 */
package com.lorrenia.framework.smgateway.client;

import android.text.TextUtils;

import com.lorrenia.framework.smgateway.GatewayLog;
import com.lorrenia.framework.smgateway.SocketConfig;
import com.lorrenia.framework.smgateway.codec.PacketEncoder;
import com.lorrenia.framework.smgateway.protocol.EncodedPacket;
import com.lorrenia.framework.smgateway.protocol.SocketPacket;
import com.lorrenia.framework.smgateway.socket.SocketThread;

public class SocketManager {

    private SocketThread socketThread;
    private SocketConfig config;
    private PacketEncoder encoder;
    private SocketThread.SocketCallback callback;

    private volatile boolean connected = false;
    private boolean connecting = false;

    public SocketManager(SocketConfig config, SocketThread.SocketCallback socketCallback) {
        this.config = config;
        this.callback = socketCallback;
        encoder = new PacketEncoder(config.bufferSize);
    }

    public void onConnected() {
        connected = true;
        connecting = false;
    }

    public void onDisconnected() {
        connected = false;
        connecting = false;
    }

    public synchronized void connect() {
        // Only onConnected or onDisconnected clear this flag, so calls made after a thread is
        // started and before its outcome is reported return here without starting a second thread.
        if (connecting) {
            return;
        }

        // The port must fall in 0..65535; an empty host or a port of 70000 returns without setting
        // connecting.
        if (TextUtils.isEmpty(config.host) || config.port < 0 || config.port > 0xFFFF) {
            GatewayLog.log("SMGatewaySocketManager : 服务器地址或端口不合法");
            return;
        }
        connecting = true;

        if (socketThread != null) {
            socketThread.stop();
            socketThread = null;
        }

        GatewayLog.log("connect socket server");

        socketThread = new SocketThread(config.host, config.port, callback);

        socketThread.start();
    }

    public synchronized void disconnect() {
        if (socketThread != null) {
            socketThread.stop();
            socketThread = null;
        }
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Returning true means only that a thread received the encoded packet; false is returned only
     * when no thread exists.
     */
    boolean sendPacket(SocketPacket socketPacket) {
        if (socketThread == null) {
            GatewayLog.log("the mGatewaySocketThread is null");
            return false;
        }
        EncodedPacket encodedPacket = encoder.encode(socketPacket);
        if (socketThread != null) {
            socketThread.send(encodedPacket);
        }

        return true;
    }
}
