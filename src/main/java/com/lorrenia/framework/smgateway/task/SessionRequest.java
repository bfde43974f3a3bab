package com.lorrenia.framework.smgateway.task;

import android.os.Handler;
import android.os.Looper;

import com.lorrenia.framework.smgateway.GatewaySession;
import com.lorrenia.framework.smgateway.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A request the session repeats every interval seconds while logged in (the room heartbeat).
 * Each reply or error goes to the handlers registered for its command. A persistent request
 * starts again after a reconnect and login; another one ends with the connection.
 */
public class SessionRequest {

    /** One handler of the repeated request: the callback and the command it answers. */
    public static class SessionRequestBuilder {
        final ResponseHandler callback;
        final int command;

        public SessionRequestBuilder(ResponseHandler callback, int command) {
            this.callback = callback;
            this.command = command;
        }
    }

    private final GatewaySession session;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SessionRequestBuilder> handlers = new ArrayList<>();
    private String tag;
    private byte[] payload = new byte[0];
    private int command;
    private int interval;
    private boolean persistent;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (session.isLoggedIn()) {
                sendOnce();
            }
            handler.postDelayed(this, Math.max(interval, 1) * 1000L);
        }
    };

    public SessionRequest(GatewaySession session) {
        this.session = session;
    }

    public void reset() {
        stop();
        handlers.clear();
        tag = null;
        payload = new byte[0];
        command = 0;
        interval = 0;
        persistent = false;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload == null ? new byte[0] : payload;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setInterval(int seconds) {
        this.interval = seconds;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public List<SessionRequestBuilder> getHandlers() {
        return handlers;
    }

    public boolean isRunning() {
        return running;
    }

    /** Sends now, then every interval seconds. */
    public void start() {
        handler.removeCallbacks(tick);
        running = true;
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** Called by the session after each login. */
    public void onLoggedIn() {
        if (running) {
            start();
        }
    }

    /** Called by the session when the connection or the login ends. */
    public void onLoggedOut() {
        if (!persistent) {
            stop();
        }
    }

    private void sendOnce() {
        final int cmd = command;
        session.send(cmd, payload, new ResponseHandler() {
            @Override
            public void onResponse(int command, int retCode, byte[] body) {
                for (SessionRequestBuilder b : new ArrayList<>(handlers)) {
                    if (b.command == cmd) {
                        b.callback.onResponse(command, retCode, body);
                    }
                }
            }

            @Override
            public void onRequestError(int code, String msg) {
                for (SessionRequestBuilder b : new ArrayList<>(handlers)) {
                    if (b.command == cmd) {
                        b.callback.onRequestError(code, msg);
                    }
                }
            }

            @Override
            public long getTimeoutMillis() {
                return Math.max(interval, 1) * 1000L;
            }
        });
    }
}
