package com.lorrenia.quasato.online.smgateway.callback;

/**
 * Receives a room's gateway events as integer codes with their object.
 */
public interface GatewayListener {
    void onEvent(int event, Object data);
}
