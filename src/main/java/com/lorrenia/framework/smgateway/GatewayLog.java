package com.lorrenia.framework.smgateway;

import android.util.Log;

public final class GatewayLog {
    private static final String TAG = "SMGateway";

    private GatewayLog() {
    }

    /**
     * The message is a format with %s placeholders when args are given.
     */
    public static void log(String msg, Object... args) {
        Log.d(TAG, args == null || args.length == 0 ? msg : String.format(msg, args));
    }
}
