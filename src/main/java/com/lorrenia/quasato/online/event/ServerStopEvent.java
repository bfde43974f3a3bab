package com.lorrenia.quasato.online.event;

/** Posted when the room closes the gateway session, so the global gateway can take it up again. */
public class ServerStopEvent {
}
