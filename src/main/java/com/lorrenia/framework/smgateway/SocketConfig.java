package com.lorrenia.framework.smgateway;

/**
 * Where the gateway socket connects: host and port come from the gateway info the HTTP API gives.
 */
public class SocketConfig {
    public String host;
    public int port;
    public int bufferSize = 8 * 1024;

    public SocketConfig(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
