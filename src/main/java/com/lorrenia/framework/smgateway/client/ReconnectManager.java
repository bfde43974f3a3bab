/*
 * Drives reconnection of a SocketManager on the main looper. start creates the Handler and
 * registers a connectivity receiver, so it must run before reconnectNow or scheduleRetry. Once
 * networkWanted is set, a connectivity change either reconnects at once or cancels the pending
 * retry, and requestRetry arms a delayed retryTask that leads to doReconnect. doReconnect
 * disconnects, counts the attempt and posts SocketManager.connect 50 ms later. The connecting and
 * retryScheduled flags guard against overlapping attempts and duplicate timers, and stop clears
 * both.
 */
package com.lorrenia.framework.smgateway.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.lorrenia.framework.App;
import com.lorrenia.framework.smgateway.GatewayLog;
import com.lorrenia.framework.utils.NetworkUtils;

import java.util.Random;

/**
 * started后重连时间是6秒,started前是[6,6,10,20,30]
 */
public class ReconnectManager {

    private SocketManager socketManager;

    private Handler handler;
    private boolean running = false;
    private int retryCount = 0;
    private int fixedDelaySeconds = 6;
    private int[] backoffSeconds = new int[]{6, 6, 10, 20, 30};
    private volatile boolean connecting = false;
    /**
     * Set once a retry timer is posted and cleared by doReconnect, cancelRetry and stop, so
     * scheduleRetry ignores repeated requests in between.
     */
    private boolean retryScheduled = false;
    /**
     * Stays false until enableReconnect or requestRetry runs, so connectivity broadcasts received
     * before either call are ignored.
     */
    private boolean networkWanted = false;
    private long lastConnectTime = 0;
    private boolean started;

    public ReconnectManager(SocketManager socketManager) {
        this.socketManager = socketManager;
    }

    private BroadcastReceiver netStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GatewayLog.log("NetStatusReceiver onReceive");
            if (networkWanted && !connecting) {
                GatewayLog.log("NetStatusReceiver check net state");
                if (NetworkUtils.isNetworkAvailable(App.INSTANCE)) {
                    reconnectNow();
                } else {
                    cancelRetry();
                }
            }
        }
    };

    private void onRetryTimeout() {
        doReconnect(false);
    }

    public void stop() {
        running = false;
        cancelRetry();
        connecting = false;
        retryScheduled = false;
        try {
            // Android throws when the receiver was never registered, for example when stop runs
            // before start, and that exception is swallowed here.
            App.INSTANCE.unregisterReceiver(netStatusReceiver);
        } catch (Exception ignored) {
        }
    }

    public void start() {
        // The Handler is bound to the main looper, so retryTask and connectSocket run on the main
        // thread whichever thread asked for them.
        handler = new Handler(Looper.getMainLooper());
        started = true;
        try {
            App.INSTANCE.registerReceiver(netStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception ignored) {
        }
        running = true;
    }

    public void enableReconnect() {
        connecting = false;
        networkWanted = true;
    }

    public void reconnectNow() {
        if (!connecting && !socketManager.isConnected()) {
            //断开已有的重连
            handler.removeCallbacks(retryTask);
            // A manual reconnect restarts the backoff count from zero.
            resetRetryCount();
            GatewayLog.log("立即重连操作被激活,之前的重连计划被清空");
            doReconnect(false);
        }
    }

    private void doReconnect(boolean isRelogin) {
        if (!running) {
            return;
        }

        connecting = true;
        lastConnectTime = System.currentTimeMillis();
        retryScheduled = false;

        if (this.socketManager == null) {
            GatewayLog.log("mClientManager or mSocketManager is null");
            connecting = false;
            return;
        }

        // Passing isRelogin true would force a reconnect even on a live socket; every caller in
        // this class passes false.
        if (!isRelogin && this.socketManager.isConnected()) {
            GatewayLog.log("当前已经是连接状态,不需要重连了");
            connecting = false;
            return;
        }

        // Stopping the old SocketThread here means the later SocketManager.connect starts from no
        // thread rather than replacing one mid-connect.
        socketManager.disconnect();
        GatewayLog.log("已进行了 %s 次重连,现在是第 %s 次", retryCount, (retryCount + 1));
        retryCount++;

        // The connect is posted rather than called inline, so it runs on the main looper after
        // this method and the disconnect have returned.
        handler.postDelayed(this::connectSocket, 50);
    }

    private void connectSocket() {
        socketManager.connect();
    }

    private void resetRetryCount() {
        retryCount = 0;
    }

    private Runnable retryTask = this::onRetryTimeout;

    private synchronized void scheduleRetry() {
        if (retryScheduled) {
            return;
        }

        // requestRetry clears connecting just before calling here, so in that path this check
        // mostly skips when the socket is already connected, the network is down, or there is no
        // SocketManager.
        if (connecting || socketManager == null || socketManager.isConnected() || !NetworkUtils.isNetworkAvailable(App.INSTANCE)) {
            return;
        }

        retryScheduled = true;

        // 随机抖动 [-5, 5] 秒
        int jitterSeconds = new Random().nextInt(11) - 5;
        int delay;
        if (started) {
            delay = fixedDelaySeconds;
        } else {
            int index = retryCount >= backoffSeconds.length ? backoffSeconds.length - 1 : retryCount;
            delay = backoffSeconds[index];
        }
        // Example: after start the base is 6, so the jitter gives 1 to 11 seconds. Otherwise
        // retryCount 7 is clamped to index 4, so the base is 30 and the delay is 25 to 35 seconds.
        delay += jitterSeconds;
        GatewayLog.log("%s秒后进行重连", delay);
        // Removing first leaves a single pending retryTask.
        handler.removeCallbacks(retryTask);
        handler.postDelayed(retryTask, delay * 1000);
    }

    public void cancelRetry() {
        if (handler != null) {
            handler.removeCallbacks(retryTask);
        }
        retryScheduled = false;
        connecting = false;
    }

    public void requestRetry() {
        connecting = false;
        networkWanted = true;
        scheduleRetry();
    }

    public boolean isConnecting() {
        return connecting;
    }

    public long getLastConnectTime() {
        return lastConnectTime;
    }
}
