package com.lorrenia.stubserver.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * HTTP API stand-in, party rooms: creating a room (POST php-service-v1/ktv/rooms, fields name and topic;
 * the caller owns it) and a room's info (GET ktv/room/info?room_id=), with the room gateway's address
 * from the server setting "gateway.addr" (host:port) so that the app joins the room there.
 */
public class PartyRoutes implements ApiStubServer.Routes {

    static class Room {
        final long id;
        final String ownerId;
        final String name;
        final String topic;

        Room(long id, String ownerId, String name, String topic) {
            this.id = id;
            this.ownerId = ownerId;
            this.name = name;
            this.topic = topic;
        }
    }

    private final Map<Long, Room> rooms = new ConcurrentHashMap<>();
    private final AtomicLong nextRoomId = new AtomicLong(5001);

    @Override
    public void register(ApiStubServer s) {
        s.on("POST", "php-service-v1/ktv/rooms", call -> {
            ApiStubServer.User me = call.requireUser();
            String name = call.param("name");
            if (name == null || name.isEmpty()) {
                throw new ApiStubServer.ApiError(400, 400, "a room needs a name");
            }
            Room room = new Room(nextRoomId.getAndIncrement(), me.userId, name, call.param("topic"));
            rooms.put(room.id, room);
            ApiStubServer.log("party room " + room.id + " created by " + me.userId + ": " + name);
            return extra(s, room);
        });

        s.on("GET", "ktv/room/info", call -> {
            String id = call.param("room_id");
            Room room = id == null ? null : rooms.get(Long.parseLong(id));
            if (room == null) {
                throw new ApiStubServer.ApiError(404, 404, "no room " + id);
            }
            return extra(s, room);
        });
    }

    /** The room as RoomExtraBean: {room: {...}, show_room_ranking, multi_room_mute_config}. */
    private static Map<String, Object> extra(ApiStubServer s, Room room) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", room.id);
        r.put("name", room.name);
        r.put("topic", room.topic);
        r.put("creator_id", Long.parseLong(room.ownerId));
        String addr = s.setting("gateway.addr");
        if (addr != null && addr.contains(":")) {
            Map<String, Object> gw = new LinkedHashMap<>();
            gw.put("host", addr.substring(0, addr.lastIndexOf(':')));
            gw.put("port", Integer.parseInt(addr.substring(addr.lastIndexOf(':') + 1)));
            r.put("gateway", gw);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("room", r);
        m.put("show_room_ranking", false);
        m.put("multi_room_mute_config", false);
        return m;
    }
}
