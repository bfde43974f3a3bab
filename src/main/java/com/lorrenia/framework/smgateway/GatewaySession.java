/*
 * Builds login, request/reply pairing and push delivery on top of GatewayClient events.
 * GatewayClient calls come in on socket threads; replies and pushes are decoded there but handed
 * to the main-thread handler, so listeners, reply handlers and timeouts run on the main thread.
 * The pending map and the sequence counter are shared across threads and guarded by the pending
 * lock. A request with a handler holds one Pending entry from send() until a reply, its timeout, a
 * failed send or failAll removes it. Whichever removes it under the lock is the only one that
 * calls the handler.
 */
package com.lorrenia.framework.smgateway;

import android.os.Handler;
import android.os.Looper;

import com.lorrenia.framework.smgateway.client.GatewayClient;
import com.lorrenia.framework.smgateway.proto.GatewayProto;
import com.lorrenia.framework.smgateway.proto.request.LoginRequest;
import com.lorrenia.framework.smgateway.protocol.PushProtocol;
import com.lorrenia.framework.smgateway.protocol.RequestProtocol;
import com.lorrenia.framework.smgateway.protocol.ResponseProtocol;
import com.lorrenia.framework.smgateway.protocol.SocketPacket;
import com.lorrenia.framework.smgateway.task.SessionRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A logged-in conversation with the gateway over one GatewayClient: after each connect it logs
 * in (uid, token, group), then numbers each request (seq), pairs each reply with its request,
 * fails requests that time out or lose the connection, and hands pushes to the listeners.
 * Callbacks run on the main thread.
 */
public class GatewaySession implements GatewayClient.Listener {

    public interface Listener {
        void onLoginStart();

        void onLoginSucceed();

        void onLoginFailed(int status, String msg);

        /** The connection dropped or the gateway ended the session. */
        void onLogout(int status, String msg);

        void onPush(int type, byte[] body);
    }

    /**
     * A waiting request. The timeout runnable is kept so it can be cancelled when the reply or a
     * failure comes first.
     */
    private static class Pending {
        final int command;
        final ResponseHandler handler;
        final Runnable timeout;

        Pending(int command, ResponseHandler handler, Runnable timeout) {
            this.command = command;
            this.handler = handler;
            this.timeout = timeout;
        }
    }

    /** The periodic request (heartbeat ping) of this session; reset and reused by its users. */
    public final SessionRequest request = new SessionRequest(this);

    private final GatewayClient client;
    private final long uid;
    private final String token;
    private final String group;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by seq and guarded by synchronizing on the map itself. The login send runs on the
     * socket thread, while replies and timeouts run on the main thread.
     */
    private final Map<Integer, Pending> pending = new HashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Incremented only under the pending lock, so the first request gets seq 1.
     */
    private int sequence = 0;
    private volatile boolean loggedIn = false;
    /**
     * Stays empty until a login reply parses.
     */
    private volatile String gatewayToken = "";

    /**
     * A null token or group becomes "" so the protobuf login builder is never given null, which
     * its setters reject.
     */
    public GatewaySession(SocketConfig config, long uid, String token, String group, boolean autoReconnect) {
        this.uid = uid;
        this.token = token == null ? "" : token;
        this.group = group == null ? "" : group;
        client = new GatewayClient(config, autoReconnect, this);
    }

    public void addListener(Listener listener) {
        // The contains check keeps a listener from being registered twice and hearing each event
        // twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public boolean hasListeners() {
        return !listeners.isEmpty();
    }

    public SocketConfig getConfig() {
        return client.getConfig();
    }

    public void open() {
        client.connect();
    }

    public void close() {
        // The heartbeat is stopped and loggedIn is cleared before the socket closes, so no tick
        // sends on a dying connection.
        request.stop();
        loggedIn = false;
        client.close();
        // Posted rather than called directly, so waiting handlers get ERROR_DISCONNECTED on the
        // main thread like every other callback.
        handler.post(() -> failAll(GatewayCommands.ERROR_DISCONNECTED, "session closed"));
    }

    public void reconnect() {
        // Cleared at once so the heartbeat skips its sends until the next login succeeds.
        loggedIn = false;
        client.reconnect();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** The token the gateway gave at the last login. */
    public String getGatewayToken() {
        return gatewayToken;
    }

    public long getUid() {
        return uid;
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    /**
     * Sends one request. The handler gets the reply, or ERROR_NOT_CONNECTED at once when the
     * socket is down, or ERROR_TIMEOUT after its timeout.
     */
    public void send(int command, byte[] body, ResponseHandler responseHandler) {
        RequestProtocol protocol = new RequestProtocol();
        protocol.id = uid;
        protocol.type = command;
        protocol.body = body;
        // body must not be null, because its length is read here.
        protocol.bodyLength = body.length;
        final int seq;
        synchronized (pending) {
            // The seq is taken and the Pending entry is stored in one locked step. onConnected's
            // login send runs on the socket thread while other sends run elsewhere.
            seq = ++sequence;
            protocol.sequence = seq;
            if (responseHandler != null) {
                // The timeout acts only if the entry is still in the map. If the reply came first,
                // onResponse has already removed the entry and cancelled this runnable. A reply
                // that arrives after the timeout finds no entry and is dropped.
                Runnable timeout = () -> {
                    Pending p;
                    synchronized (pending) {
                        p = pending.remove(seq);
                    }
                    if (p != null) {
                        p.handler.onRequestError(GatewayCommands.ERROR_TIMEOUT, "timeout");
                    }
                };
                // With a null responseHandler the request is fire-and-forget: no entry and no
                // timeout, and a failed send reports nothing.
                pending.put(seq, new Pending(command, responseHandler, timeout));
                handler.postDelayed(timeout, responseHandler.getTimeoutMillis());
            }
        }
        // Computed only after every other field of the frame has been set.
        protocol.checksum = protocol.computeChecksum();
        SocketPacket packet = SocketPacket.empty();
        packet.messageType = GatewayCommands.PACKET_REQUEST;
        packet.sequenceNo = seq;
        packet.body = protocol.encode();
        packet.bodyLength = packet.body.length;
        // false comes back when the client is not connected or the socket manager refuses the
        // packet. The entry is then withdrawn, and its timeout cancelled, so the handler hears
        // exactly one error.
        if (!client.send(packet) && responseHandler != null) {
            Pending p;
            synchronized (pending) {
                p = pending.remove(seq);
            }
            if (p != null) {
                handler.removeCallbacks(p.timeout);
                // Posted, so the handler never runs inside the caller's own send() call.
                handler.post(() -> p.handler.onRequestError(GatewayCommands.ERROR_NOT_CONNECTED, "not connected"));
            }
        }
    }

    @Override
    public void onConnected() {
        // onConnected runs on the socket thread, so onLoginStart is posted to the main thread
        // while the login request goes out right away.
        handler.post(() -> {
            for (Listener l : listeners) {
                l.onLoginStart();
            }
        });
        LoginRequest login = LoginRequest.newBuilder().setUid(uid).setToken(token).setGroup(group).build();
        send(GatewayCommands.LOGIN, login.toByteArray(), new ResponseHandler() {
            @Override
            public void onResponse(int command, int retCode, byte[] body) {
                // A retCode of 0 is the only value taken as an accepted login.
                if (retCode == 0) {
                    try {
                        // If the body does not parse, gatewayToken keeps its previous value and
                        // the login still counts as successful.
                        gatewayToken = GatewayProto.LoginRes.parseFrom(body).getToken();
                    } catch (Exception ignored) {
                    }
                    loggedIn = true;
                    // The heartbeat restarts if it was running before listeners hear
                    // onLoginSucceed.
                    request.onLoggedIn();
                    for (Listener l : listeners) {
                        l.onLoginSucceed();
                    }
                } else {
                    for (Listener l : listeners) {
                        l.onLoginFailed(retCode, "login refused");
                    }
                }
            }

            @Override
            public void onRequestError(int code, String msg) {
                for (Listener l : listeners) {
                    l.onLoginFailed(code, msg);
                }
            }

            @Override
            public long getTimeoutMillis() {
                // After 10 s without a reply, listeners get onLoginFailed with ERROR_TIMEOUT.
                return 10000;
            }
        });
    }

    @Override
    public void onDisconnected() {
        handler.post(() -> {
            // GatewayClient also reports a failed connect here. wasLoggedIn tells the two apart: a
            // loss after login becomes onLogout, and anything earlier becomes onLoginFailed.
            boolean wasLoggedIn = loggedIn;
            loggedIn = false;
            request.onLoggedOut();
            // Waiting requests are failed before listeners are told, so their handlers see the
            // disconnect first.
            failAll(GatewayCommands.ERROR_DISCONNECTED, "disconnected");
            if (wasLoggedIn) {
                for (Listener l : listeners) {
                    l.onLogout(GatewayCommands.ERROR_DISCONNECTED, "disconnected");
                }
            } else {
                for (Listener l : listeners) {
                    l.onLoginFailed(GatewayCommands.ERROR_NOT_CONNECTED, "connect failed");
                }
            }
        });
    }

    @Override
    public void onPacket(SocketPacket packet) {
        // Other message types are ignored. Decoding happens on the socket thread, and only
        // delivery is posted.
        if (packet.messageType == GatewayCommands.PACKET_RESPONSE) {
            ResponseProtocol response = new ResponseProtocol().decode(packet.body);
            handler.post(() -> onResponse(response));
        } else if (packet.messageType == GatewayCommands.PACKET_PUSH) {
            PushProtocol push = new PushProtocol().decode(packet.body);
            handler.post(() -> onPush(push));
        }
    }

    private void onResponse(ResponseProtocol response) {
        Pending p;
        synchronized (pending) {
            // The reply is matched by its sequence. An unknown or already timed-out seq finds
            // nothing and is dropped.
            p = pending.remove(response.sequence);
        }
        if (p != null) {
            handler.removeCallbacks(p.timeout);
            p.handler.onResponse(response.type, response.retCode, response.body);
        }
    }

    private void onPush(PushProtocol push) {
        // A logout push is handled here and never forwarded through onPush. If its reason does not
        // parse, listeners get code 0 and a null message.
        if (push.type == GatewayCommands.PUSH_LOGOUT) {
            int code = 0;
            String msg = null;
            try {
                GatewayProto.BaseResponse reason = GatewayProto.BaseResponse.parseFrom(push.body);
                code = reason.getRetCode();
                msg = reason.getErrMsg();
            } catch (Exception ignored) {
            }
            // Only the login state ends; the socket stays open.
            loggedIn = false;
            request.onLoggedOut();
            for (Listener l : listeners) {
                l.onLogout(code, msg);
            }
            return;
        }
        for (Listener l : listeners) {
            l.onPush(push.type, push.body);
        }
    }

    private void failAll(int code, String msg) {
        List<Pending> failed;
        synchronized (pending) {
            // The map is copied and cleared under the lock, and handlers then run outside it. A
            // handler that sends again therefore adds a fresh entry that is not swept up with the
            // old ones.
            failed = new ArrayList<>(pending.values());
            pending.clear();
        }
        for (Pending p : failed) {
            handler.removeCallbacks(p.timeout);
            p.handler.onRequestError(code, msg);
        }
    }
}
