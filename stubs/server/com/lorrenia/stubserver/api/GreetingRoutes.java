package com.lorrenia.stubserver.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP API stand-in, new-user greeting: GET users/greeting/new-user[?page=N] suggests, page by
 * page (PAGE_SIZE), the registered users other than the caller, by user id, each with a greeting
 * made from their stage name; "callback" is the URL of the next page ("" after the last). A user's
 * IM id here is their user id.
 */
public class GreetingRoutes implements ApiStubServer.Routes {
    static final int PAGE_SIZE = 6;

    @Override
    public void register(ApiStubServer s) {
        s.on("GET", "users/greeting/new-user", call -> {
            ApiStubServer.User me = call.requireUser();
            List<ApiStubServer.User> others = new ArrayList<>();
            for (ApiStubServer.User u : s.users()) {
                if (!u.userId.equals(me.userId)) others.add(u);
            }
            others.sort((a, b) -> a.userId.compareTo(b.userId));
            String p = call.param("page");
            int page = p == null ? 0 : Integer.parseInt(p);
            int from = Math.min(page * PAGE_SIZE, others.size());
            int to = Math.min(from + PAGE_SIZE, others.size());
            List<Map<String, Object>> items = new ArrayList<>();
            for (ApiStubServer.User u : others.subList(from, to)) {
                Map<String, Object> user = UserRoutes.profile(s, u);
                user.put("im_user_id", u.userId);
                Object name = u.profile.get("stage_name");
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("user", user);
                item.put("greeting", "Hi " + (name == null ? "there" : name) + ", nice to meet you!");
                items.add(item);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("items", items);
            m.put("callback", to < others.size() ? s.url() + "users/greeting/new-user?page=" + (page + 1) : "");
            return m;
        });
    }
}
