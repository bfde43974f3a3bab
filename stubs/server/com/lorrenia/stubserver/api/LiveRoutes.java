package com.lorrenia.stubserver.api;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HTTP API stand-in, live room resources: GET live/gifts, live/bubbles, live/effects and live/emojis answer
 * the gift list, the chat bubbles, the name highlights and the seat emojis held here (empty until something adds to them,
 * e.g. a test: {@code LiveRoutes.gifts.add(Map.of("gift_id", 3, "type", 0))}).
 */
public class LiveRoutes implements ApiStubServer.Routes {
    public static final List<Map<String, Object>> gifts = new CopyOnWriteArrayList<>();
    public static final List<Map<String, Object>> bubbles = new CopyOnWriteArrayList<>();
    public static final List<Map<String, Object>> effects = new CopyOnWriteArrayList<>();
    public static final List<Map<String, Object>> emojis = new CopyOnWriteArrayList<>();

    @Override
    public void register(ApiStubServer s) {
        s.on("GET", "live/gifts", call -> ApiStubServer.ok(gifts));
        s.on("GET", "live/bubbles", call -> ApiStubServer.ok(bubbles));
        s.on("GET", "live/effects", call -> ApiStubServer.ok(effects));
        s.on("GET", "live/emojis", call -> ApiStubServer.ok(emojis));
    }
}
