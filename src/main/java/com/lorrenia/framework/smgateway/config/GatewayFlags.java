package com.lorrenia.framework.smgateway.config;

public final class GatewayFlags {
    /** Logs every packet sent and received when set. */
    public static volatile boolean debug = false;

    private GatewayFlags() {
    }
}
