package com.lorrenia.stubserver.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP API stand-in: what the app fetches on login. The content config is the user's own content
 * languages (as the profile edit stored them), the purse the user's stored diamonds and gold (0 until
 * set), the hot hashtags the #words of every request body the app sent, most used first; a push
 * registration stores the device id with the user, a location upload the latitude and longitude.
 */
public class CoreRoutes implements ApiStubServer.Routes {

    private static final Pattern HASHTAG = Pattern.compile("#(\\w+)");

    @Override
    public void register(ApiStubServer s) {
        s.on("GET", "config/content", call -> {
            ApiStubServer.User user = call.requireUser();
            Map<String, Object> m = new LinkedHashMap<>();
            Object languages = user.profile.get("content_languages");
            m.put("content_languages", languages != null ? languages : new ArrayList<>());
            return m;
        });

        s.on("GET", "users/purse", call -> {
            ApiStubServer.User user = call.requireUser();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("diamonds", user.profile.getOrDefault("diamonds", 0));
            m.put("gold", user.profile.getOrDefault("gold", 0));
            return m;
        });

        s.on("GET", "hashtags/hot", call -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (ApiStubServer.Recorded r : s.requests) {
                if (r.body == null) {
                    continue;
                }
                Matcher matcher = HASHTAG.matcher(r.body);
                while (matcher.find()) {
                    counts.merge(matcher.group(1), 1, Integer::sum);
                }
            }
            List<String> tags = new ArrayList<>(counts.keySet());
            tags.sort((a, b) -> counts.get(b) - counts.get(a));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("hashtags", tags);
            return m;
        });

        s.on("POST", "push/register", call -> {
            ApiStubServer.User user = call.requireUser();
            String deviceId = call.param("device_id");
            if (deviceId == null || deviceId.isEmpty()) {
                throw new ApiStubServer.ApiError(400, 400, "device_id required");
            }
            user.profile.put("push_device_id", deviceId);
            return ApiStubServer.ok(null);
        });

        s.on("POST", "users/location", call -> {
            ApiStubServer.User user = call.requireUser();
            user.profile.put("latitude", Double.valueOf(call.param("latitude")));
            user.profile.put("longitude", Double.valueOf(call.param("longitude")));
            return ApiStubServer.ok(null);
        });
    }
}
