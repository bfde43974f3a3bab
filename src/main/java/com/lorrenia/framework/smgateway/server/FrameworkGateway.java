package com.lorrenia.framework.smgateway.server;

/**
 * What the gateway connection asks of the manager that owns it: the login token and the
 * connection policy.
 */
public interface FrameworkGateway {

    String getGatewayToken();

    boolean isAutoReconnect();

    /** Heartbeat period in seconds; 0 takes the one the gateway info gives. */
    long getHeartbeatInterval();

    int getMaxRetries();
}
