package com.lorrenia.framework.smgateway;

import android.util.Log;

public final class GatewayLog {
    private static final String TAG = "SMGateway";
    private static volatile boolean enabled = true;

    private GatewayLog() {
    }

    /** Set at start-up: the gateway's messages are logged in debug builds only. */
    public static void init() {
        enabled = com.lorrenia.framework.utils.DeviceUtils.isDebugBuild();
    }

    /**
     * The message is a format with %s placeholders when args are given.
     */
    public static void log(String msg, Object... args) {
        if (!enabled) {
            return;
        }
        Log.d(TAG, args == null || args.length == 0 ? msg : String.format(msg, args));
    }
}
