package com.lorrenia.stubserver.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * HTTP API stand-in, club area: the room feed (rooms created here, newest first, with the
 * announcements those creations made), creating a room, follow and unfollow with both lists, the
 * system messages a follow makes, the unread count, user search by part of a name, a user's club
 * profile and the share link, the current user's friends (mutual follows, GET users/friends) and the
 * Me tab's counts (GET users/me/tab), the room labels and a label's rooms (GET ktv/room/feed). A page's "callback" is the URL of the next page (same path, with
 * "cursor" = the offset); an empty callback means the last page.
 */
public class ClubRoutes implements ApiStubServer.Routes {

    static final int PAGE = 10;

    static class Room {
        final int id;
        final String ownerId;
        final String type;
        final String topic;

        Room(int id, String ownerId, String type, String topic) {
            this.id = id;
            this.ownerId = ownerId;
            this.type = type;
            this.topic = topic;
        }
    }

    private final List<Room> rooms = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> announcements = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextRoomId = new AtomicInteger(1001);
    private final AtomicLong nextMessageId = new AtomicLong(1);
    /** who -> the users they follow, in the order followed. */
    private final Map<String, List<String>> following = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> messages = new ConcurrentHashMap<>();
    private final Map<String, Integer> unread = new ConcurrentHashMap<>();

    @Override
    public void register(ApiStubServer s) {
        s.on("GET", "club/feed", call -> feedPage(s, call.param("cursor")));

        s.on("GET", "club/system/unread", call -> {
            ApiStubServer.User me = call.requireUser();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("unread_system_number", unread.getOrDefault(me.userId, 0));
            return m;
        });

        s.on("POST", "club/rooms", call -> {
            ApiStubServer.User me = call.requireUser();
            String topic = call.param("topic");
            if (topic == null || topic.isEmpty() || topic.length() > 60) {
                throw new ApiStubServer.ApiError(400, 400, "topic must have 1 to 60 characters");
            }
            String type = call.param("room_type");
            Room room = new Room(nextRoomId.getAndIncrement(), me.userId, type == null ? "public" : type, topic);
            rooms.add(room);
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("message", name(me) + ": " + topic);
            a.put("time_ms", System.currentTimeMillis());
            a.put("room_id", room.id);
            announcements.add(0, a);
            ApiStubServer.log("club room " + room.id + " created by " + me.userId + ": " + topic);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("room_id", String.valueOf(room.id));
            return m;
        });

        s.on("GET", "club/messages", call -> {
            ApiStubServer.User me = call.requireUser();
            String cursor = call.param("cursor");
            if (cursor == null) {
                unread.put(me.userId, 0);
            }
            return page(messages.getOrDefault(me.userId, Collections.emptyList()), cursor, "club/messages?", "list");
        });

        s.on("GET", "club/users/{user_id}/following", call -> followPage(s, call.user, call.param("user_id"), true, call.param("cursor")));
        s.on("GET", "club/users/{user_id}/followers", call -> followPage(s, call.user, call.param("user_id"), false, call.param("cursor")));
        // the room labels (none beyond the app's built-in three) and a label's rows: 1 (related) the
        // caller's own rooms and the categories, 2 (popular) the rooms oldest first, 3 (new) newest first
        s.on("GET", "ktv/room/labels", call -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("roomLabelList", new ArrayList<>());
            return ApiStubServer.ok(m);
        });
        s.on("GET", "ktv/room/feed", call -> {
            String label = call.param("label_id");
            Map<String, Object> m = new LinkedHashMap<>();
            if (label == null || "1".equals(label)) {
                ApiStubServer.User me = call.requireUser();
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Room r : rooms) {
                    if (r.ownerId.equals(me.userId)) mine.add(roomRow(s, r));
                }
                m.put("admin_rooms", mine);
                List<Map<String, Object>> categories = new ArrayList<>();
                categories.add(category("Popular", 0));
                categories.add(category("New", 1));
                m.put("categories", categories);
            } else {
                List<Map<String, Object>> all = new ArrayList<>();
                for (Room r : rooms) all.add(roomRow(s, r));
                if ("3".equals(label)) Collections.reverse(all);
                m.put("rooms", all);
            }
            return ApiStubServer.ok(m);
        });
        // friends: the users who follow the caller back; the Me tab's counts of followers, followees, friends
        s.on("GET", "users/friends", call -> {
            ApiStubServer.User me = call.requireUser();
            return page(userRows(s, me, friendsOf(me.userId)), call.param("cursor"), "users/friends?", "user_list");
        });
        s.on("GET", "users/me/tab", call -> {
            ApiStubServer.User me = call.requireUser();
            Map<String, Object> u = user(s, me, me);
            List<Map<String, Object>> counts = new ArrayList<>();
            counts.add(count("follower", "Followers", (Integer) u.get("follower_count")));
            counts.add(count("followee", "Following", (Integer) u.get("followee_count")));
            counts.add(count("friend", "Friends", friendsOf(me.userId).size()));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user", u);
            m.put("x_list", counts);
            return m;
        });

        s.on("POST", "club/users/{user_id}/follow", call -> {
            ApiStubServer.User me = call.requireUser();
            ApiStubServer.User other = s.userById(call.param("user_id"));
            if (other == null || other == me) {
                throw new ApiStubServer.ApiError(400, 400, "cannot follow this user");
            }
            List<String> mine = following.computeIfAbsent(me.userId, k -> new CopyOnWriteArrayList<>());
            if (!mine.contains(other.userId)) {
                mine.add(other.userId);
                Map<String, Object> msg = new LinkedHashMap<>();
                msg.put("message_id", nextMessageId.getAndIncrement());
                msg.put("content", name(me) + " followed you");
                msg.put("redirect_url", "imy://profile?userId=" + me.userId);
                msg.put("profile_pic", me.profile.get("avatar"));
                msg.put("created_on", System.currentTimeMillis());
                messages.computeIfAbsent(other.userId, k -> new CopyOnWriteArrayList<>()).add(0, msg);
                unread.merge(other.userId, 1, Integer::sum);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("follow_status", follows(other.userId, me.userId) ? 3 : 1);
            return m;
        });

        s.on("POST", "club/users/{user_id}/unfollow", call -> {
            ApiStubServer.User me = call.requireUser();
            List<String> mine = following.get(me.userId);
            if (mine != null) {
                mine.remove(call.param("user_id"));
            }
            return ApiStubServer.ok(null);
        });

        s.on("GET", "club/users/search", call -> {
            String keyword = call.param("keyword");
            String cursor = call.param("cursor");
            String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
            List<Map<String, Object>> found = new ArrayList<>();
            if (!k.isEmpty()) {
                for (ApiStubServer.User u : s.users()) {
                    String full = String.valueOf(u.profile.getOrDefault("full_name", "")).toLowerCase(Locale.ROOT);
                    String stage = String.valueOf(u.profile.getOrDefault("stage_name", "")).toLowerCase(Locale.ROOT);
                    if (full.contains(k) || stage.contains(k)) {
                        found.add(user(s, u, call.user));
                    }
                }
            }
            return page(found, cursor, "club/users/search?keyword=" + enc(keyword) + "&", "list");
        });

        s.on("GET", "club/users/{user_id}/profile", call -> {
            ApiStubServer.User u = s.userById(call.param("user_id"));
            if (u == null) {
                throw new ApiStubServer.ApiError(404, 404, "no such user");
            }
            return user(s, u, call.user);
        });

        s.on("GET", "club/share-info", call -> {
            ApiStubServer.User me = call.requireUser();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("android", s.url() + "club/invite/" + me.userId);
            return m;
        });
    }

    private Map<String, Object> feedPage(ApiStubServer s, String cursor) {
        List<Room> newest = new ArrayList<>(rooms);
        Collections.reverse(newest);
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Room r : newest) {
            ApiStubServer.User owner = s.userById(r.ownerId);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("room_id", r.id);
            c.put("room_name", owner == null ? "" : name(owner));
            c.put("room_topic", r.topic);
            c.put("room_type", r.type);
            c.put("on_seat_num", 1);
            c.put("in_room_users_num", 1);
            List<Map<String, Object>> seated = new ArrayList<>();
            if (owner != null) {
                Map<String, Object> o = user(s, owner, null);
                o.put("on_seat", true);
                seated.add(o);
            }
            c.put("on_seat_users", seated);
            c.put("users_list", seated);
            cards.add(c);
        }
        Map<String, Object> m = page(cards, cursor, "club/feed?", "room_items");
        if (cursor == null) {
            List<Map<String, Object>> shown = new ArrayList<>();
            for (Map<String, Object> a : announcements) {
                Map<String, Object> c = new LinkedHashMap<>(a);
                c.put("time", displayTime((Long) c.remove("time_ms")));
                shown.add(c);
            }
            m.put("announcement_items", shown);
        }
        return m;
    }

    /** How long ago, as the feed shows it: "Just now", "5 min ago", "3 h ago", else the UTC date. */
    static String displayTime(long ms) {
        long min = (System.currentTimeMillis() - ms) / 60000;
        if (min < 1) return "Just now";
        if (min < 60) return min + " min ago";
        if (min < 24 * 60) return min / 60 + " h ago";
        return java.time.Instant.ofEpochMilli(ms).atZone(java.time.ZoneOffset.UTC).toLocalDate().toString();
    }

    private Map<String, Object> followPage(ApiStubServer s, ApiStubServer.User viewer, String uid, boolean ofFollowing, String cursor)
            throws ApiStubServer.ApiError {
        if (s.userById(uid) == null) {
            throw new ApiStubServer.ApiError(404, 404, "no such user");
        }
        List<String> ids = new ArrayList<>();
        if (ofFollowing) {
            ids.addAll(following.getOrDefault(uid, Collections.emptyList()));
        } else {
            for (Map.Entry<String, List<String>> e : following.entrySet()) {
                if (e.getValue().contains(uid)) ids.add(e.getKey());
            }
        }
        return page(userRows(s, viewer, ids), cursor, "club/users/" + uid + (ofFollowing ? "/following?" : "/followers?"), "user_list");
    }

    private List<String> friendsOf(String uid) {
        List<String> ids = new ArrayList<>();
        for (String id : following.getOrDefault(uid, Collections.emptyList())) {
            if (follows(id, uid)) ids.add(id);
        }
        return ids;
    }

    private static Map<String, Object> category(String name, int type) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("type", type);
        return m;
    }

    private static Map<String, Object> roomRow(ApiStubServer s, Room r) {
        int[] counts = s.gateway == null ? new int[]{0, 0} : s.gateway.seatedAndMembers(r.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("room_id", String.valueOf(r.id));
        m.put("room_name", r.topic);
        m.put("index", r.id);
        m.put("room_lock", "private".equals(r.type));
        m.put("queue_count", counts[0]);
        m.put("online_people_count", counts[1]);
        return m;
    }

    private static Map<String, Object> count(String key, String title, int n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("key", key);
        m.put("title", title);
        m.put("all_num", n);
        return m;
    }

    private List<Map<String, Object>> userRows(ApiStubServer s, ApiStubServer.User viewer, List<String> ids) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : ids) {
            ApiStubServer.User u = s.userById(id);
            if (u == null) continue;
            boolean iFollow = viewer != null && follows(viewer.userId, id);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", id);
            r.put("stage_name", u.profile.get("stage_name"));
            r.put("full_name", u.profile.get("full_name"));
            r.put("profile_image", u.profile.get("avatar"));
            r.put("signature", u.profile.get("signature"));
            r.put("is_follow", iFollow);
            r.put("follow_status", iFollow ? (follows(id, viewer.userId) ? 3 : 1) : 0);
            r.put("vip_level_v2", s.area(VoicexRoutes.class).vipLevel(id));
            rows.add(r);
        }
        return rows;
    }

    /** One page of rows from the offset "cursor"; the callback is next + "cursor=" + the next offset. */
    static Map<String, Object> page(List<Map<String, Object>> rows, String cursor, String next, String listName) {
        int from = 0;
        if (cursor != null && !cursor.isEmpty()) {
            try {
                from = Integer.parseInt(cursor);
            } catch (RuntimeException e) {
                from = 0;
            }
        }
        int to = Math.min(rows.size(), from + PAGE);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(listName, from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, to)));
        m.put("callback", to < rows.size() ? next + "cursor=" + to : "");
        return m;
    }

    static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    boolean follows(String who, String whom) {
        List<String> l = following.get(who);
        return l != null && l.contains(whom);
    }

    private Map<String, Object> user(ApiStubServer s, ApiStubServer.User u, ApiStubServer.User viewer) {
        Map<String, Object> m = UserRoutes.profile(s, u);
        int followers = 0;
        for (List<String> l : following.values()) {
            if (l.contains(u.userId)) followers++;
        }
        m.put("follower_count", followers);
        m.put("followee_count", following.getOrDefault(u.userId, Collections.emptyList()).size());
        boolean iFollow = viewer != null && follows(viewer.userId, u.userId);
        m.put("is_followed", iFollow);
        m.put("follow_status", iFollow ? (follows(u.userId, viewer.userId) ? 3 : 1) : 0);
        return m;
    }

    private static String name(ApiStubServer.User u) {
        Object n = u.profile.get("full_name");
        if (n == null) n = u.profile.get("stage_name");
        return n == null ? u.userId : String.valueOf(n);
    }
}
