package com.lorrenia.quasato.online.smgateway.server;

import com.lorrenia.framework.smgateway.GatewaySession;
import com.lorrenia.framework.smgateway.SocketConfig;
import com.lorrenia.quasato.online.smgateway.session.GatewayState;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPrefs;

/**
 * The one gateway session of the app, shared by the global gateway and the room: a second open
 * to the same address and user joins the open session instead of making another connection.
 */
public class GatewaySessionManager {
    public static final GatewaySessionManager instance = new GatewaySessionManager();

    private GatewaySession session;

    public synchronized GatewaySession getSession() {
        return session;
    }

    /**
     * The session to host:port for the current user, opened (connect, then login) when there is
     * none to that address yet; listener is added before it opens.
     */
    public synchronized GatewaySession openSession(String host, int port, String group, boolean autoReconnect,
                                                   GatewaySession.Listener listener) {
        long uid = currentUid();
        if (session != null && session.getUid() == uid && host.equals(session.getConfig().host)
                && port == session.getConfig().port) {
            session.addListener(listener);
            if (session.isLoggedIn()) {
                listener.onLoginSucceed();
            }
            return session;
        }
        if (session != null) {
            session.close();
        }
        session = new GatewaySession(new SocketConfig(host, port), uid, UserPrefs.INSTANCE.getOauthToken(), group, autoReconnect);
        session.addListener(listener);
        session.open();
        return session;
    }

    /** Drops listener; the session closes when no one listens any more. */
    public synchronized void release(GatewaySession.Listener listener) {
        if (session == null) {
            return;
        }
        session.removeListener(listener);
        if (!session.hasListeners()) {
            session.close();
            session = null;
        }
    }

    /** Closes the session whoever listens. */
    public synchronized void closeSession() {
        if (session != null) {
            session.close();
            session = null;
        }
    }

    /** CONNECTED once the session has logged in, CONNECTING while it opens, else NOT_CONNECT. */
    public static GatewayState getConnectState() {
        GatewaySession s = instance.getSession();
        if (s == null) {
            return GatewayState.NOT_CONNECT;
        }
        return s.isLoggedIn() ? GatewayState.CONNECTED : GatewayState.CONNECTING;
    }

    /** Connects the session again when it has lost its connection. */
    public static void connect() {
        GatewaySession s = instance.getSession();
        if (s != null && !s.isConnected()) {
            s.reconnect();
        }
    }

    private static long currentUid() {
        try {
            String id = UserManager.INSTANCE.getUserId();
            return id == null ? 0 : Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
