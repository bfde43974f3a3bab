package com.lorrenia.stubserver.api;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HTTP API stand-in, entrance animations ("horses"): GET horses answers the horses held in
 * {@link #horses} ({horse_id, movie_url, movie_backup_url}; empty until something adds to them, e.g. a
 * test), GET users/horse the caller's ride ({user_horse: {horse_id, nick, portrait, start_time,
 * end_time}}, null without one) as {@link #ride} set it.
 */
public class HorseRoutes implements ApiStubServer.Routes {
    public static final List<Map<String, Object>> horses = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, Object>> rides = new ConcurrentHashMap<>();

    /** Gives [user] the ride [horseId] from now for [days] days. */
    public void ride(ApiStubServer.User user, int horseId, int days) {
        long now = System.currentTimeMillis() / 1000;
        rides.put(user.userId, Map.of("horse_id", String.valueOf(horseId),
                "nick", String.valueOf(user.profile.getOrDefault("stage_name", "")),
                "portrait", String.valueOf(user.profile.getOrDefault("avatar", "")),
                "start_time", String.valueOf(now), "end_time", String.valueOf(now + days * 86400L)));
    }

    @Override
    public void register(ApiStubServer s) {
        s.on("GET", "horses", call -> Map.of("list", horses));
        s.on("GET", "users/horse", call -> {
            Map<String, Object> ride = rides.get(call.requireUser().userId);
            return ride == null ? Map.of() : Map.of("user_horse", ride);
        });
    }
}
