/*
 * Callback that receives a success flag, a message and an invocation identifier.
 */
package com.jalbetec.callback;

public interface ResultCallback {

    void onResult(boolean success, String msg, String invokeId);
}
