package com.lorrenia.quasato.online.smgateway.event;

/** Posted on the EventBus each time the global gateway logs in. */
public class GatewayLoginSuccessEvent {
}
