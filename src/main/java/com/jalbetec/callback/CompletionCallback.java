/*
 * Single-method callback invoked with no arguments once an operation completes.
 */
package com.jalbetec.callback;

public interface CompletionCallback {
    void onComplete();
}
