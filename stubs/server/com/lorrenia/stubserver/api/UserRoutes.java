package com.lorrenia.stubserver.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HTTP API stand-in: phone login with a one-time code, profile, avatar, logout and the gateway
 * address. The code is made here, logged ("[api-stub] one-time code for ...") and only that code
 * is accepted for that number; the first login of a number creates its user.
 */
public class UserRoutes implements ApiStubServer.Routes {

    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(ApiStubServer s) {
        s.on("POST", "users/otp", call -> {
            String phone = call.param("phone");
            if (phone == null || phone.isEmpty()) {
                throw new ApiStubServer.ApiError(400, 400, "phone required");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            ApiStubServer.log("one-time code for " + phone + ": " + code);
            return ApiStubServer.ok(null);
        });

        s.on("POST", "users/login", call -> {
            JsonObject body = call.json();
            String phone = str(body, "phone");
            String code = str(body, "code");
            if (phone == null || code == null || !code.equals(codes.get(phone))) {
                throw new ApiStubServer.ApiError(400, 10001, "wrong verification code");
            }
            codes.remove(phone);
            boolean isNew = s.userByPhone(phone, false) == null;
            ApiStubServer.User user = s.userByPhone(phone, true);
            String sid = s.newSession(user);
            Map<String, Object> u = profile(s, user);
            u.put("is_register", isNew);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user", u);
            m.put("sid", sid);
            m.put("token", java.util.UUID.randomUUID().toString().replace("-", ""));
            m.put("im_token", io.rong.imlib.RongCloudServer.getInstance().getToken(user.userId));
            return m;
        });

        s.on("GET", "users/profile/{user_id}", call -> {
            ApiStubServer.User user = s.userById(call.param("user_id"));
            if (user == null) {
                throw new ApiStubServer.ApiError(404, 404, "no such user");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user", profile(s, user));
            // more: the tabs after the app's own Profile tab on a user's profile page
            Map<String, Object> moments = new LinkedHashMap<>();
            moments.put("name", "Moments");
            moments.put("key", "MOMENTS");
            moments.put("is_default", false);
            m.put("tabs", java.util.List.of(moments));
            return m;
        });

        s.on("POST", "users/profile", call -> {
            ApiStubServer.User user = call.requireUser();
            for (Map.Entry<String, JsonElement> e : call.json().entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    user.profile.put(e.getKey(), s.gson.fromJson(e.getValue(), Object.class));
                }
            }
            return ApiStubServer.ok(null);
        });

        s.on("POST", "users/avatar", call -> {
            ApiStubServer.User user = call.requireUser();
            JsonObject body = call.json();
            String image = str(body, "image");
            if (image == null || image.isEmpty()) {
                throw new ApiStubServer.ApiError(400, 400, "image required");
            }
            user.profile.put("avatar", s.url() + "avatars/" + user.userId + "-" + image.length() + ".jpg");
            return ApiStubServer.ok(null);
        });

        // The session ends: the sid sent with the call, else the X-Auth-Token one.
        s.on("POST", "users/logout", call -> {
            String sid = call.query.get("sid");
            if (sid == null || sid.isEmpty()) {
                call.requireUser();
                sid = call.headers.get("x-auth-token");
            }
            if (!s.endSession(sid)) {
                throw new ApiStubServer.ApiError(401, 401, "no such session");
            }
            return ApiStubServer.ok(null);
        });

        // The room gateway's address comes from the setting "gateway.addr" (host:port of the
        // gateway stand-in); without it the gateway is reported closed.
        s.on("GET", "go-service-v1/gateway/info", call -> {
            String addr = s.setting("gateway.addr");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("addr", addr);
            info.put("group", "default");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("is_open", addr != null);
            data.put("gateway_info", addr == null ? null : info);
            data.put("heart_interval", 30);
            return ApiStubServer.ok(data);
        });
    }

    static Map<String, Object> profile(ApiStubServer s, ApiStubServer.User user) {
        Map<String, Object> m = new LinkedHashMap<>(user.profile);
        m.put("vip_level", s.area(VoicexRoutes.class).vipLevel(user.userId));
        m.put("user_id", user.userId);
        m.put("phone", user.phone);
        m.put("created_on", user.createdOn);
        return m;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
