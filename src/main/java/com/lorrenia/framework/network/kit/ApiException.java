package com.lorrenia.framework.network.kit;

/**
 * A call the server refused: its HTTP status, the app's error code (dm_error) and message.
 */
public class ApiException extends RuntimeException {
    private final int code;
    private final int httpStatus;

    public ApiException(int httpStatus, int code, String message) {
        super(message);
        this.httpStatus = httpStatus;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getHttpStatus() {
        return httpStatus;
    }
}
