package com.lorrenia.framework.smgateway;

/**
 * Receives the reply to one request: the reply body with the header's retCode, or an error
 * (timeout, lost connection) when no reply came.
 */
public interface ResponseHandler {

    void onResponse(int command, int retCode, byte[] body);

    void onRequestError(int code, String msg);

    /** How long to wait for the reply. */
    long getTimeoutMillis();
}
