package com.lorrenia.quasato.online.smgateway.callback;

import com.lorrenia.framework.smgateway.ResponseHandler;
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse;
import com.lorrenia.quasato.online.smgateway.request.RoomCommands;

/**
 * Receives the decoded reply of one room request on the main thread: onSuccess with the reply
 * bean of the request's command, or onFailure (by default passed on to onError) with the
 * gateway's retCode or a local error code (timeout, no connection, undecodable reply).
 */
public abstract class ResponseCallback<T extends SMGatewayResponse> implements ResponseHandler {
    public static final int ERROR_PARSE = -1004;

    private final long timeoutMillis;

    public ResponseCallback() {
        this(10000L);
    }

    public ResponseCallback(int timeoutSeconds) {
        this(timeoutSeconds * 1000L);
    }

    public ResponseCallback(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public abstract void onSuccess(T result);

    public void onFailure(int retCode, String msg) {
        onError(retCode, msg);
    }

    public void onError(int retCode, String msg) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onResponse(int command, int retCode, byte[] body) {
        SMGatewayResponse<?> response;
        try {
            response = RoomCommands.decode(command, body);
        } catch (Exception e) {
            onFailure(retCode != 0 ? retCode : ERROR_PARSE, String.valueOf(e.getMessage()));
            return;
        }
        if (retCode != 0 || response.retCode != 0) {
            onFailure(retCode != 0 ? retCode : response.retCode, response.errMsg);
            return;
        }
        onSuccess((T) response);
    }

    @Override
    public final void onRequestError(int code, String msg) {
        onFailure(code, msg);
    }

    @Override
    public long getTimeoutMillis() {
        return timeoutMillis;
    }
}
