/*
 * A checked gateway exception that carries only a message.
 */
package com.lorrenia.framework.smgateway.exception;

public class GatewayCommonException extends Exception {

    public GatewayCommonException(String message) {
        super(message);
    }
}
