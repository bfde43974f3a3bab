package com.lorrenia.stubserver.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

/**
 * HTTP API stand-in, party rooms (the ktv ApiService): creating and editing a room, its info, the
 * roles in it (co-owner, admin, lead singer), the user's rooms by role, the rooms a user entered
 * (history) and the users of a room, its family privilege, the lobby, the room labels, the caller's mutual follows, room shares and invites. A page's "callback" is the URL of
 * the next page (same path, "cursor" = the offset); empty on the last page. A room's gateway is the
 * setting "gateway.addr" (the gateway stand-in).
 */
public class KtvRoutes implements ApiStubServer.Routes {
    static final int PAGE = 10;
    /** The room tabs of the discovery page: {id, name, type} (type 1: related rooms). */
    static final Object[][] LABELS = {{1, "Related", 1}, {2, "Popular", 0}, {3, "New", 0}, {4, "Music", 0}, {5, "Chat", 0}};

    static final class Room {
        final long id;
        final String ownerId;
        final Map<String, Object> fields = new ConcurrentHashMap<>();
        /** role ("co_owner", "admin", "lead_singer") -> user ids. */
        final Map<String, Set<String>> roles = new ConcurrentHashMap<>();

        Room(long id, String ownerId) {
            this.id = id;
            this.ownerId = ownerId;
        }

        boolean has(String role, String uid) {
            return "owner".equals(role) ? ownerId.equals(uid) : roles.getOrDefault(role, Set.of()).contains(uid);
        }
    }

    private final List<Room> rooms = new CopyOnWriteArrayList<>();
    private final AtomicLong nextRoomId = new AtomicLong(50001);
    /** user -> the rooms entered, newest first. */
    private final Map<String, List<Long>> history = new ConcurrentHashMap<>();
    private final Map<String, Integer> shares = new ConcurrentHashMap<>();
    private final Set<Long> familyOpened = new CopyOnWriteArraySet<>();
    private ApiStubServer server;

    @Override
    public void register(ApiStubServer s) {
        server = s;
        s.on("POST", "php-service-v1/ktv/rooms", call -> {
            ApiStubServer.User me = call.requireUser();
            Room room = new Room(nextRoomId.getAndIncrement(), me.userId);
            room.fields.put("chat_stream_type", 8); // the voice engine the server gives new rooms: zego
            edit(room, call);
            rooms.add(0, room);
            ApiStubServer.log("ktv room " + room.id + " created by " + me.userId);
            return extra(room);
        });
        s.on("PATCH", "php-service-v1/ktv/rooms/{rid}", call -> {
            Room room = room(call.param("rid"));
            if (!room.ownerId.equals(call.requireUser().userId)) {
                throw new ApiStubServer.ApiError(403, 403, "only the owner edits the room");
            }
            edit(room, call);
            return ApiStubServer.ok(extra(room));
        });
        for (String role : new String[]{"co-owner", "admin", "lead-singer"}) {
            s.on("PATCH", "php-service-v1/ktv/rooms/" + role + "/{roomid}", call -> {
                Room room = room(call.param("roomid"));
                if (!room.ownerId.equals(call.requireUser().userId)) {
                    throw new ApiStubServer.ApiError(403, 403, "only the owner sets roles");
                }
                Set<String> users = room.roles.computeIfAbsent(role.replace('-', '_'), k -> new CopyOnWriteArraySet<>());
                String add = call.param("add_user_id"), remove = call.param("remove_user_id");
                if (add != null) users.add(add);
                if (remove != null) users.remove(remove);
                return ApiStubServer.ok(null);
            });
        }
        s.on("GET", "ktv/room/info", call -> {
            Room room = room(call.param("room_id"));
            entered(call.user, room);
            return extra(room);
        });
        // the room's family privilege: opened by its owner, co-owners or admins
        s.on("GET", "go-service-v1/ktv/get-family-room-privilege", call ->
                ApiStubServer.ok(Map.of("is_opened", familyOpened.contains(room(call.param("room_id")).id))));
        s.on("POST", "go-service-v1/ktv/open-family-room-privilege", call -> {
            Room room = room(call.param("room_id"));
            String me = call.requireUser().userId;
            if (!room.has("owner", me) && !room.has("co_owner", me) && !room.has("admin", me)) {
                throw new ApiStubServer.ApiError(403, 403, "only the room's managers open its family privilege");
            }
            familyOpened.add(room.id);
            return ApiStubServer.ok(Map.of("family", Map.of("is_opened", true)));
        });
        // the room's users: who entered it (room info or access), 20 a page from page 1
        s.on("GET", "v1/{roomType}/room/{roomId}", call -> {
            call.requireUser();
            long rid = room(call.param("roomId")).id;
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map.Entry<String, List<Long>> e : history.entrySet()) {
                if (!e.getValue().contains(rid)) continue;
                ApiStubServer.User u = server.userById(e.getKey());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("uid", Long.parseLong(e.getKey()));
                m.put("nick_name", u == null ? "" : u.profile.getOrDefault("stage_name", ""));
                users.add(m);
            }
            int page = Integer.parseInt(call.param("page"));
            int from = (page - 1) * 20, to = Math.min(users.size(), from + 20);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("items", from < to ? users.subList(from, to) : List.of());
            m.put("total_count", users.size());
            m.put("noble_count", 0);
            m.put("next_page", to < users.size() ? page + 1 : -1);
            return ApiStubServer.ok(m);
        });
        s.on("GET", "php-service-v1/ktv/room/{roomId}/access", call -> {
            Room room = room(call.param("roomId"));
            entered(call.requireUser(), room);
            Map<String, Object> m = new LinkedHashMap<>();
            List<String> mine = new ArrayList<>();
            for (String role : new String[]{"owner", "co_owner", "admin", "lead_singer"}) {
                if (room.has(role, call.user.userId)) mine.add(role);
            }
            m.put("roles", mine);
            return m;
        });
        s.on("GET", "php-service-v1/ktv/user/myroom", call -> {
            String me = call.requireUser().userId;
            Map<String, Object> m = new LinkedHashMap<>();
            Map<String, Object> owners = rolePage(me, "owner", 0);
            // one room a user: who owns none may create one
            m.put("creatable", ((List<?>) owners.get("rooms")).isEmpty());
            m.put("owners", owners);
            m.put("coOwners", rolePage(me, "co_owner", 0));
            m.put("admins", rolePage(me, "admin", 0));
            m.put("broads", rolePage(me, "lead_singer", 0));
            return m;
        });
        // the app's path has a double slash
        s.on("GET", "php-service-v1//ktv/user/myroom/{type}", call ->
                rolePage(call.requireUser().userId, call.param("type"), cursor(call)));
        s.on("GET", "php-service-v1/ktv/user/{uid}/access-history", call -> {
            List<Room> entered = new ArrayList<>();
            for (Long id : history.getOrDefault(call.param("uid"), List.of())) {
                entered.add(find(id));
            }
            return page(entered, cursor(call), "php-service-v1/ktv/user/" + call.param("uid") + "/access-history?");
        });
        s.on("GET", "php-service-v1/ktv/recommend/feed", call -> {
            // page from 1; each lobby row holds a room
            int page = Math.max(1, Integer.parseInt(call.param("page")));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = (page - 1) * PAGE; i < Math.min(rooms.size(), page * PAGE); i++) {
                rows.add(Map.of("room", room(rooms.get(i))));
            }
            return rows;
        });
        // the caller's mutual follows (club follow state): who can be invited into a room
        s.on("GET", "ktv/room/mutual-followers", call -> {
            String me = call.requireUser().userId;
            ClubRoutes club = s.area(ClubRoutes.class);
            List<Map<String, Object>> users = new ArrayList<>();
            for (ApiStubServer.User u : s.users()) {
                if (!u.userId.equals(me) && club.follows(me, u.userId) && club.follows(u.userId, me)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("userID", u.userId);
                    m.put("stageName", u.profile.get("stage_name"));
                    m.put("avatar", u.profile.get("avatar"));
                    users.add(m);
                }
            }
            return Map.of("userList", users);
        });
        s.on("GET", "ktv/room/labels", call -> ApiStubServer.ok(labels()));
        s.on("GET", "go-service-v1/ktv/get-room-label", call -> ApiStubServer.ok(labels()));
        s.on("GET", "users/share-room", call -> {
            int n = shares.merge(call.requireUser().userId, 1, Integer::sum);
            ApiStubServer.log("room shared by " + call.user.userId + " (" + n + ")");
            return ApiStubServer.ok(null);
        });
        // the room guardian page (the level reward's hand-off) is open to a user who has entered a room
        s.on("GET", "party/guardian/permission", call ->
                ApiStubServer.ok(!history.getOrDefault(call.requireUser().userId, List.of()).isEmpty()));
        s.on("POST", "messages/share/in-room-users", call -> {
            ApiStubServer.User me = call.requireUser();
            String users = call.param("users");
            if (users == null || users.isEmpty()) {
                throw new ApiStubServer.ApiError(400, 400, "no users to invite");
            }
            ApiStubServer.log("room invite from " + me.userId + " (room of " + call.param("target_user_id") + ") to " + users);
            return ApiStubServer.ok(null);
        });
    }

    /** The share count of a user (what GET users/share-room recorded). */
    public int shares(String userId) {
        return shares.getOrDefault(userId, 0);
    }

    private void edit(Room room, ApiStubServer.Call call) {
        for (Map.Entry<String, com.google.gson.JsonElement> e : call.json().entrySet()) {
            if (e.getValue().isJsonPrimitive()) room.fields.put(e.getKey(), e.getValue().getAsString());
        }
    }

    private void entered(ApiStubServer.User user, Room room) {
        if (user == null) return;
        List<Long> mine = history.computeIfAbsent(user.userId, k -> new CopyOnWriteArrayList<>());
        mine.remove(room.id);
        mine.add(0, room.id);
    }

    private Room find(long id) {
        for (Room r : rooms) {
            if (r.id == id) return r;
        }
        return null;
    }

    private Room room(String id) throws ApiStubServer.ApiError {
        Room r = id == null ? null : find(Long.parseLong(id));
        if (r == null) throw new ApiStubServer.ApiError(404, 404, "no such room: " + id);
        return r;
    }

    private static int cursor(ApiStubServer.Call call) {
        String c = call.param("cursor");
        return c == null || c.isEmpty() ? 0 : Integer.parseInt(c);
    }

    private Map<String, Object> rolePage(String uid, String role, int from) {
        List<Room> mine = new ArrayList<>();
        for (Room r : rooms) {
            if (r.has(role, uid)) mine.add(r);
        }
        return page(mine, from, "php-service-v1//ktv/user/myroom/" + role + "?");
    }

    private Map<String, Object> page(List<Room> all, int from, String next) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = from; i < Math.min(all.size(), from + PAGE); i++) {
            list.add(room(all.get(i)));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rooms", list);
        m.put("callback", from + PAGE < all.size() ? server.url() + next + "cursor=" + (from + PAGE) : "");
        return m;
    }

    private Map<String, Object> extra(Room room) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("room", room(room));
        return m;
    }

    private Map<String, Object> room(Room room) {
        Map<String, Object> m = new LinkedHashMap<>(room.fields);
        m.put("id", room.id);
        m.put("creator_id", Long.parseLong(room.ownerId));
        ApiStubServer.User owner = server.userById(room.ownerId);
        m.putIfAbsent("name", owner == null ? "Room " + room.id : owner.profile.getOrDefault("stage_name", "Room " + room.id));
        String addr = server.setting("gateway.addr");
        if (addr != null) {
            int colon = addr.lastIndexOf(':');
            m.put("gateway", Map.of("host", addr.substring(0, colon), "port", Integer.parseInt(addr.substring(colon + 1))));
        }
        return m;
    }

    private static Map<String, Object> labels() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] l : LABELS) {
            list.add(Map.of("id", l[0], "name", l[1], "type", l[2]));
        }
        return Map.of("roomLabelList", list);
    }
}
