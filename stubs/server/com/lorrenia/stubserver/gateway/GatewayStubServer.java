package com.lorrenia.stubserver.gateway;

import com.google.protobuf.MessageLite;
import com.lorrenia.framework.smgateway.GatewayCommands;
import com.lorrenia.framework.smgateway.proto.CommandProto;
import com.lorrenia.framework.smgateway.proto.GatewayProto;
import com.lorrenia.framework.smgateway.proto.MultiChatProto;
import com.lorrenia.framework.smgateway.proto.QueueProto;
import com.lorrenia.framework.smgateway.proto.RoomProto;
import com.lorrenia.framework.smgateway.proto.SmCgi;
import com.lorrenia.framework.smgateway.proto.SmSync;
import com.lorrenia.framework.smgateway.proto.Smcgi;
import com.lorrenia.framework.smgateway.proto.UserProto;
import com.lorrenia.framework.smgateway.proto.multichat.SeatSongMessage;
import com.lorrenia.framework.smgateway.proto.request.*;
import com.lorrenia.framework.smgateway.protocol.RequestProtocol;
import com.lorrenia.framework.smgateway.protocol.SocketPacket;
import com.lorrenia.framework.smgateway.util.ByteChecksum;
import com.lorrenia.framework.smgateway.util.PrimitiveCodec;
import com.lorrenia.quasato.online.smgateway.request.RoomCommands;
import com.lorrenia.stubserver.api.ApiStubServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in of the room gateway (SM-Gateway), for tests and the start command: a TCP server on a
 * free port of 127.0.0.1 speaking the app's framing (SocketPacket around Request/Response/Push
 * protocol frames, protobuf bodies). It logs users in, keeps rooms with their members, seats,
 * singing queue, admins, hands-up list and turntable from the requests it gets, answers each
 * request from that state and pushes each change to the room's members. Give {@link #address()}
 * to the HTTP stand-in as its "gateway.addr" setting, and the HTTP stand-in to {@link #usersOf} so
 * that users carry the names and avatars it holds. Logs as "[gateway-stub] ...".
 */
public class GatewayStubServer {
    private static final int[] SEAT_IDS = {100, 101, 102, 103, 104, 201, 202, 203, 204};
    private static final int ERR_SEAT_TAKEN = 102101;
    private static final int ERR_NOT_ADMIN = 102102;
    private static final int ERR_NOT_IN_ROOM = 102103;
    private static final int ERR_NOT_FOUND = 102104;
    private static final int ERR_NOT_LOGGED_IN = 401;
    /** A seat song's status, as the app reads it (SingControllerComponent: 2 is singing). */
    public static final int SONG_WAITING = 0;
    public static final int SONG_SUNG = 1;
    public static final int SONG_SINGING = 2;

    /** One seat of a room. */
    public static class Seat {
        public int status;
        public long userId;
        public String userName = "";
    }

    /** A room's state, made from the requests. */
    public static class Room {
        public final long id;
        public long ownerUid;
        public final Map<Integer, Seat> seats = new LinkedHashMap<>();
        public final List<Conn> members = new CopyOnWriteArrayList<>();
        public final List<QueueProto.Item> queue = new ArrayList<>();
        public final Set<Long> admins = new LinkedHashSet<>();
        public final List<Long> handsUp = new ArrayList<>();
        public RoomProto.TurntableStatus turntable;
        /** The seats' songs in play order, with how they play (auto play 1) and the seat mode. */
        public final List<RoomProto.SeatSongItem> seatSongs = new ArrayList<>();
        public int playWay;
        public int seatMode;
        long nextSingingId = 1;
        int nextSingId = 1;

        Room(long id) {
            this.id = id;
            for (int seatId : SEAT_IDS) {
                seats.put(seatId, new Seat());
            }
        }
    }

    /** One client connection. */
    public class Conn {
        final Socket socket;
        long uid;
        boolean loggedIn;
        Room room;

        Conn(Socket socket) {
            this.socket = socket;
        }

        String name() {
            return nameOf(uid);
        }

        synchronized void write(int messageType, byte[] frame) throws IOException {
            SocketPacket packet = SocketPacket.empty();
            packet.messageType = messageType;
            packet.body = frame;
            packet.bodyLength = frame.length;
            OutputStream out = socket.getOutputStream();
            out.write(packet.toBytes());
            out.flush();
        }
    }

    private final Map<Long, Room> rooms = new ConcurrentHashMap<>();
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;
    private ApiStubServer users;

    public synchronized GatewayStubServer start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "gateway-stub-accept");
        accept.setDaemon(true);
        accept.start();
        log("listening on " + address());
        return this;
    }

    /** "host:port", the form of the gateway info's addr. */
    public String address() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    public Room room(long roomId) {
        return rooms.get(roomId);
    }

    /** Users are named as the HTTP stand-in holds them (full name, else stage name) with its avatar. */
    public GatewayStubServer usersOf(ApiStubServer api) {
        users = api;
        api.gateway = this;
        return this;
    }

    /** A room's seated users and members, {0, 0} for a room nobody is in. */
    public synchronized int[] seatedAndMembers(long roomId) {
        Room room = rooms.get(roomId);
        if (room == null) return new int[]{0, 0};
        int seated = 0;
        for (Seat seat : room.seats.values()) {
            if (seat.userId != 0) seated++;
        }
        return new int[]{seated, room.members.size()};
    }

    private Object profile(long uid, String key) {
        ApiStubServer.User user = users == null ? null : users.userById(String.valueOf(uid));
        return user == null ? null : user.profile.get(key);
    }

    String nameOf(long uid) {
        Object name = profile(uid, "full_name");
        if (name == null) name = profile(uid, "stage_name");
        return name == null ? "user" + uid : String.valueOf(name);
    }

    private String avatarOf(long uid) {
        Object avatar = profile(uid, "avatar");
        return avatar == null ? "" : String.valueOf(avatar);
    }

    /**
     * The room's operators put a user out of the room (kick, notify type 0): the user alone gets the
     * notice, then leaves the room as on a leave request.
     */
    public synchronized void kickFromRoom(long roomId, long uid) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return;
        }
        for (Conn member : room.members) {
            if (member.uid != uid) {
                continue;
            }
            CommandProto.RoomMsg msg = CommandProto.RoomMsg.newBuilder().setRoomId(room.id).setFromUid(room.ownerUid)
                    .setDynamicMsg(GatewayProto.DynamicMsg.newBuilder().setType(3).setData(
                            GatewayProto.RoomUserNotify.newBuilder().setNotifyType(0).setOptUserId(room.ownerUid).build().toByteString()))
                    .build();
            try {
                member.write(GatewayCommands.PACKET_PUSH, pushFrame(GatewayCommands.PUSH_ROOM_MESSAGE, msg.toByteArray()));
            } catch (IOException ignored) {
            }
            leave(member);
            log("user " + uid + " kicked from room " + roomId);
        }
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Conn c : conns) {
            try {
                c.socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void log(String msg) {
        System.out.println("[gateway-stub] " + msg);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                Conn conn = new Conn(s);
                conns.add(conn);
                Thread t = new Thread(() -> readLoop(conn), "gateway-stub-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Conn conn) {
        try {
            DataInputStream in = new DataInputStream(conn.socket.getInputStream());
            byte[] header = new byte[12];
            while (true) {
                in.readFully(header);
                int length = PrimitiveCodec.decodeInt(new byte[]{header[8], header[9], header[10], header[11]});
                if (length < 0 || length > 1 << 22) {
                    throw new IOException("bad length " + length);
                }
                byte[] frame = new byte[12 + length];
                System.arraycopy(header, 0, frame, 0, 12);
                in.readFully(frame, 12, length);
                SocketPacket packet = SocketPacket.empty().parse(frame);
                if (packet.messageType == GatewayCommands.PACKET_REQUEST) {
                    RequestProtocol request = new RequestProtocol().decode(packet.body);
                    handle(conn, request);
                }
            }
        } catch (Exception e) {
            // connection ends: leave its room
        }
        conns.remove(conn);
        synchronized (this) {
            if (conn.room != null) {
                leave(conn);
            }
        }
        try {
            conn.socket.close();
        } catch (IOException ignored) {
        }
    }

    private void reply(Conn conn, RequestProtocol request, int retCode, MessageLite body) throws IOException {
        byte[] b = body == null ? new byte[0] : body.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(PrimitiveCodec.encodeLong(request.id));
        out.write(PrimitiveCodec.encodeInt(request.type));
        out.write(PrimitiveCodec.encodeInt(request.sequence));
        out.write(PrimitiveCodec.encodeInt(retCode));
        out.write(PrimitiveCodec.encodeInt(b.length));
        out.write(b);
        out.write(PrimitiveCodec.encodeInt((int) ByteChecksum.compute(out.toByteArray())));
        conn.write(GatewayCommands.PACKET_RESPONSE, out.toByteArray());
    }

    private static byte[] pushFrame(int type, byte[] b) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(PrimitiveCodec.encodeLong(0));
        out.write(PrimitiveCodec.encodeInt(type));
        out.write(PrimitiveCodec.encodeInt(b.length));
        out.write(b);
        out.write(PrimitiveCodec.encodeInt((int) ByteChecksum.compute(out.toByteArray())));
        return out.toByteArray();
    }

    /**
     * The server's app-wide notice to one user (level, experience, VIP messages): a global command
     * of msgType with the JSON content, pushed to each logged-in connection of uid.
     */
    public void pushGlobal(long uid, String msgType, String json) {
        byte[] frame;
        try {
            frame = pushFrame(GatewayCommands.PUSH_GLOBAL, CommandProto.GlobalMsg.newBuilder().setMsgType(msgType)
                    .setMsgContent(com.google.protobuf.ByteString.copyFromUtf8(json)).build().toByteArray());
        } catch (IOException e) {
            return;
        }
        for (Conn c : conns) {
            if (c.loggedIn && c.uid == uid) {
                try {
                    c.write(GatewayCommands.PACKET_PUSH, frame);
                } catch (IOException ignored) {
                }
            }
        }
        log("global " + msgType + " to " + uid);
    }

    /**
     * An announcement broadcast to every room (gift, rank or turntable banner): a global message of
     * msgType with the JSON content, pushed to each member of each room.
     */
    public void pushBroadcastAnnouncement(String msgType, String json) {
        CommandProto.GlobalMsg msg = CommandProto.GlobalMsg.newBuilder().setMsgType(msgType)
                .setMsgContent(com.google.protobuf.ByteString.copyFromUtf8(json)).build();
        for (Room room : rooms.values()) {
            pushRoom(room, GatewayCommands.PUSH_BROADCAST_ANNOUNCEMENT, msg);
        }
        log("broadcast announcement " + msgType);
    }

    /** Pushes to every member of the room. */
    private void pushRoom(Room room, int type, MessageLite body) {
        push(room.members, type, body);
    }

    private void push(List<Conn> to, int type, MessageLite body) {
        byte[] frame;
        try {
            frame = pushFrame(type, body.toByteArray());
        } catch (IOException e) {
            return;
        }
        for (Conn member : to) {
            try {
                member.write(GatewayCommands.PACKET_PUSH, frame);
            } catch (IOException ignored) {
            }
        }
    }

    private void pushRoomMsg(Room room, Conn from, int msgType, MessageLite data) {
        pushRoomMsg(room, from, msgType, data, room.members);
    }

    private void pushRoomMsg(Room room, Conn from, int msgType, MessageLite data, List<Conn> to) {
        CommandProto.RoomMsg msg = CommandProto.RoomMsg.newBuilder()
                .setRoomId(room.id).setFromUid(from.uid).setFromNickName(from.name())
                .setDynamicMsg(GatewayProto.DynamicMsg.newBuilder().setType(msgType).setData(data.toByteString()))
                .build();
        push(to, GatewayCommands.PUSH_ROOM_MESSAGE, msg);
    }

    private MultiChatProto.SeatChangeMsg.Builder seatChange(Room room, Conn from, int type, int seatId, long target) {
        MultiChatProto.SeatChangeMsg.Builder b = MultiChatProto.SeatChangeMsg.newBuilder()
                .setOpUid(from.uid).setOpUserName(from.name()).setType(type).setSeatId(seatId).setTargetUid(target);
        b.addAllSeats(seatList(room));
        return b;
    }

    private static List<RoomProto.Seat> seatList(Room room) {
        List<RoomProto.Seat> list = new ArrayList<>();
        for (Map.Entry<Integer, Seat> e : room.seats.entrySet()) {
            Seat s = e.getValue();
            list.add(RoomProto.Seat.newBuilder().setSeatId(e.getKey()).setSeatStatus(s.status).setUserId(s.userId)
                    .setUserName(s.userName).setIsAdmin(s.userId != 0 && room.admins.contains(s.userId)).build());
        }
        return list;
    }

    /** The app's readers of a room's user list and hands-up notice take "profile" as the user's name. */
    private UserProto.UserItem userItem(long uid) {
        return UserProto.UserItem.newBuilder().setUid(uid).setNickName(nameOf(uid)).setProfile(nameOf(uid)).build();
    }

    private void leave(Conn conn) {
        Room room = conn.room;
        room.members.remove(conn);
        conn.room = null;
        for (Map.Entry<Integer, Seat> e : room.seats.entrySet()) {
            if (e.getValue().userId == conn.uid) {
                e.setValue(new Seat());
                seatsChanged(room, conn, seatChange(room, conn, 2, e.getKey(), conn.uid).build());
            }
        }
        pushUserList(room, conn);
        log("user " + conn.uid + " left room " + room.id);
    }

    /** The room's users, seated ones first: the reply to the user-list request and the push of its changes. */
    private RoomProto.UserListResponse.Builder userList(Room room) {
        RoomProto.UserListResponse.Builder users = RoomProto.UserListResponse.newBuilder();
        Set<Long> seated = new LinkedHashSet<>();
        for (RoomProto.Seat seat : seatList(room)) {
            if (seat.getUserId() != 0) {
                users.addSeatUsers(seat);
                seated.add(seat.getUserId());
            }
        }
        for (Conn member : room.members) {
            if (!seated.contains(member.uid)) {
                users.addNormalUsers(userItem(member.uid));
            }
        }
        return users;
    }

    private void pushUserList(Room room, Conn from) {
        pushRoomMsg(room, from, 13, GatewayProto.RoomUserListNotify.newBuilder().setRoomUserList(userList(room)).build());
    }

    private void seatsChanged(Room room, Conn from, MessageLite change) {
        pushRoom(room, GatewayCommands.PUSH_SEAT_CHANGE, change);
        pushUserList(room, from);
    }

    private synchronized void handle(Conn conn, RequestProtocol req) throws IOException {
        byte[] body = req.body;
        if (req.type == GatewayCommands.LOGIN) {
            LoginRequest login = LoginRequest.parseFrom(body);
            if (login.getUid() == 0 || login.getToken().isEmpty()) {
                reply(conn, req, ERR_NOT_LOGGED_IN, null);
                return;
            }
            conn.uid = login.getUid();
            conn.loggedIn = true;
            log("login uid " + conn.uid + " group " + login.getGroup());
            reply(conn, req, 0, GatewayProto.LoginRes.newBuilder().setToken("gw-" + conn.uid)
                    .setServerTime(System.currentTimeMillis()).build());
            return;
        }
        if (!conn.loggedIn) {
            reply(conn, req, ERR_NOT_LOGGED_IN, null);
            return;
        }
        if (req.type == RoomCommands.HEARTBEAT) {
            reply(conn, req, 0, null);
            return;
        }
        if (req.type == RoomCommands.GET_SINGER_STREAM_INFO) {
            // asked before the join: the stand-in keeps no streams, so the answer has none
            reply(conn, req, 0, GatewayProto.SingerStreamInfoRes.getDefaultInstance());
            return;
        }
        if (req.type == RoomCommands.JOIN_ROOM) {
            JoinRoomRequest join = JoinRoomRequest.parseFrom(body);
            if (conn.room != null && conn.room.id != join.getRoomId()) {
                leave(conn);
            }
            Room room = rooms.computeIfAbsent(join.getRoomId(), Room::new);
            if (conn.room == room) { // joined again: the user keeps a seat held in the room
                reply(conn, req, 0, GatewayProto.JoinRoomRes.newBuilder().setToken("room-" + room.id + "-" + conn.uid)
                        .setOnlineUser(room.members.size()).build());
                return;
            }
            if (room.ownerUid == 0) {
                room.ownerUid = conn.uid;
                room.admins.add(conn.uid);
            }
            room.members.add(conn);
            conn.room = room;
            log("user " + conn.uid + " joined room " + room.id);
            reply(conn, req, 0, GatewayProto.JoinRoomRes.newBuilder().setToken("room-" + room.id + "-" + conn.uid)
                    .setOnlineUser(room.members.size())
                    .setUserInfo(UserProto.UserInfo.newBuilder().setUid(conn.uid).setNickName(conn.name()).setProfileImage(avatarOf(conn.uid))).build());
            pushRoomMsg(room, conn, 5, GatewayProto.BigRoomNotify.newBuilder().setNotifyType(0).addUsers(userItem(conn.uid)).build());
            pushUserList(room, conn);
            return;
        }
        Room room = conn.room;
        if (room == null) {
            reply(conn, req, ERR_NOT_IN_ROOM, null);
            return;
        }
        boolean admin = room.admins.contains(conn.uid);
        switch (req.type) {
            case RoomCommands.LEAVE_ROOM:
                leave(conn);
                reply(conn, req, 0, null);
                return;
            case RoomCommands.GET_SEATS:
            case RoomCommands.GET_ROOM_INFO:
                reply(conn, req, 0, MultiChatProto.GetSeatResponse.newBuilder().addAllSeats(seatList(room)).build());
                return;
            case RoomCommands.JOIN_SEAT: {
                int seatId = JoinSeatRequest.parseFrom(body).getSeatId();
                Seat seat = room.seats.get(seatId);
                if (seat == null || seat.userId != 0 || seat.status == 2) {
                    reply(conn, req, ERR_SEAT_TAKEN, null);
                    return;
                }
                clearUserSeats(room, conn.uid);
                seat.userId = conn.uid;
                seat.userName = conn.name();
                room.handsUp.remove(conn.uid);
                reply(conn, req, 0, null);
                seatsChanged(room, conn, seatChange(room, conn, 1, seatId, conn.uid).build());
                return;
            }
            case RoomCommands.QUIT_SEAT: {
                int seatId = QuitSeatRequest.parseFrom(body).getSeatId();
                Seat seat = room.seats.get(seatId);
                if (seat != null && seat.userId == conn.uid) {
                    room.seats.put(seatId, new Seat());
                }
                reply(conn, req, 0, null);
                seatsChanged(room, conn, seatChange(room, conn, 2, seatId, conn.uid).build());
                return;
            }
            case RoomCommands.PULL_SEAT: {
                PullSeatRequest pull = PullSeatRequest.parseFrom(body);
                int seatId = pull.getSeatId();
                if (pull.getPullUp() && !room.seats.containsKey(seatId)) { // no seat named: the first free one
                    seatId = room.seats.entrySet().stream().filter(e -> e.getValue().userId == 0 && e.getValue().status != 2)
                            .map(Map.Entry::getKey).findFirst().orElse(seatId);
                }
                Seat seat = room.seats.get(seatId);
                if (!admin) {
                    reply(conn, req, ERR_NOT_ADMIN, null);
                    return;
                }
                if (seat == null || (pull.getPullUp() && seat.userId != 0)) {
                    reply(conn, req, ERR_SEAT_TAKEN, null);
                    return;
                }
                if (pull.getPullUp()) {
                    clearUserSeats(room, pull.getUserId());
                    seat.userId = pull.getUserId();
                    seat.userName = nameOf(pull.getUserId());
                    room.handsUp.remove(pull.getUserId());
                } else if (seat.userId == pull.getUserId()) {
                    room.seats.put(seatId, new Seat());
                }
                reply(conn, req, 0, null);
                seatsChanged(room, conn, seatChange(room, conn, pull.getPullUp() ? 4 : 6, seatId, pull.getUserId()).build());
                return;
            }
            case RoomCommands.CHANGE_SEAT: {
                ChangeSeatRequest change = ChangeSeatRequest.parseFrom(body);
                Seat src = room.seats.get(change.getSrcSeatId());
                Seat dst = room.seats.get(change.getDstSeatId());
                if (src == null || dst == null || src.userId != conn.uid || dst.userId != 0 || dst.status == 2) {
                    reply(conn, req, ERR_SEAT_TAKEN, null);
                    return;
                }
                dst.userId = src.userId;
                dst.userName = src.userName;
                room.seats.put(change.getSrcSeatId(), new Seat());
                reply(conn, req, 0, null);
                seatsChanged(room, conn, seatChange(room, conn, 3, change.getDstSeatId(), conn.uid).build());
                return;
            }
            case RoomCommands.MODIFY_SEAT:
            case RoomCommands.UPDATE_SEAT_STATUS:
            case RoomCommands.SET_SEAT_STATE: {
                int seatId;
                int state;
                if (req.type == RoomCommands.MODIFY_SEAT) {
                    ModifySeatRequest m = ModifySeatRequest.parseFrom(body);
                    seatId = m.getSeatId();
                    state = m.getSeatState();
                } else if (req.type == RoomCommands.UPDATE_SEAT_STATUS) {
                    UpdateSeatStatusRequest m = UpdateSeatStatusRequest.parseFrom(body);
                    seatId = m.getSeatId();
                    state = m.getSeatStatus();
                } else {
                    SetSeatStateRequest m = SetSeatStateRequest.parseFrom(body);
                    seatId = m.getSeatId();
                    state = m.getSeatState();
                }
                Seat seat = room.seats.get(seatId);
                // a plain user may only mute or open the seat that user holds
                boolean ownSeat = seat != null && seat.userId == conn.uid && state != 2;
                if (!admin && !ownSeat) {
                    reply(conn, req, ERR_NOT_ADMIN, null);
                    return;
                }
                if (seat != null) {
                    seat.status = state;
                    if (state == 2) {
                        seat.userId = 0;
                        seat.userName = "";
                    }
                }
                reply(conn, req, 0, null);
                seatsChanged(room, conn, seatChange(room, conn, 5, seatId, 0).build());
                return;
            }
            case RoomCommands.JOIN_QUEUE: {
                JoinQueueRequest j = JoinQueueRequest.parseFrom(body);
                QueueProto.Item item = QueueProto.Item.newBuilder().setUid(conn.uid).setSongId(j.getSongId())
                        .setDuration(j.getDuration()).setSongName(j.getSongName()).setSingingId(room.nextSingingId++)
                        .setSingWay(j.getSingWay()).setSingPart(j.getSingPart()).setNickName(conn.name()).build();
                room.queue.add(item);
                reply(conn, req, 0, null);
                pushRoomMsg(room, conn, 2, GatewayProto.KtvNotify.newBuilder().setNotifyType(0).setQueueItem(item).build());
                return;
            }
            case RoomCommands.GET_QUEUE:
                reply(conn, req, 0, GatewayProto.QueueRes.newBuilder().addAllItems(room.queue).build());
                return;
            case RoomCommands.QUIT_QUEUE:
            case RoomCommands.KICK_QUEUE: {
                long uid;
                long songId;
                if (req.type == RoomCommands.QUIT_QUEUE) {
                    QuitQueueRequest q = QuitQueueRequest.parseFrom(body);
                    uid = q.getQueueItem().getUid();
                    songId = q.getQueueItem().getSongId();
                } else {
                    KickQueueRequest q = KickQueueRequest.parseFrom(body);
                    uid = q.getQueueItem().getUid();
                    songId = q.getQueueItem().getSongId();
                }
                if (req.type == RoomCommands.KICK_QUEUE ? !admin : uid != conn.uid && !admin) {
                    reply(conn, req, ERR_NOT_ADMIN, null);
                    return;
                }
                QueueProto.Item removed = removeFromQueue(room, uid, songId);
                reply(conn, req, 0, null);
                if (removed != null) {
                    pushRoomMsg(room, conn, 2, GatewayProto.KtvNotify.newBuilder().setNotifyType(1).setQueueItem(removed).build());
                }
                return;
            }
            case RoomCommands.MODIFY_QUEUE: {
                ModifyQueueRequest m = ModifyQueueRequest.parseFrom(body);
                QueueProto.Item item = removeFromQueue(room, m.getQueueItem().getUid(), m.getQueueItem().getSongId());
                if (item != null) {
                    room.queue.add(Math.max(0, Math.min(room.queue.size(), m.getDiff())), item);
                }
                reply(conn, req, 0, null);
                return;
            }
            case RoomCommands.SET_ADMIN: {
                SetAdminRequest s = SetAdminRequest.parseFrom(body);
                if (conn.uid != room.ownerUid) {
                    reply(conn, req, ERR_NOT_ADMIN, null);
                    return;
                }
                room.admins.add(s.getUid());
                reply(conn, req, 0, null);
                pushRoomMsg(room, conn, 4, GatewayProto.DynamicMsgTiny.newBuilder().setTinyType(2)
                        .setContent("{\"admin\":" + s.getUid() + "}").build());
                return;
            }
            case RoomCommands.HANDS_UP:
                if (!room.handsUp.contains(conn.uid)) {
                    room.handsUp.add(conn.uid);
                }
                reply(conn, req, 0, null);
                // its answer is a pull to a seat, an operator's act: only the owner and admins are told
                List<Conn> operators = new ArrayList<>();
                for (Conn member : room.members) {
                    if (room.admins.contains(member.uid)) operators.add(member);
                }
                pushRoomMsg(room, conn, 12, GatewayProto.HandsUpNotify.newBuilder().setMessage(
                        GatewayProto.ClubUserMessage.newBuilder().setUserId(conn.uid).setUser(userItem(conn.uid))).build(), operators);
                return;
            case RoomCommands.GET_HANDS_UP_LIST: {
                Smcgi.HandsUpListResponse.Builder list = Smcgi.HandsUpListResponse.newBuilder().setRoomId(room.id);
                for (long uid : room.handsUp) {
                    list.addUser(Smcgi.HandsUpUser.newBuilder().setUid(uid)
                            .setInfo(UserProto.UserInfo.newBuilder().setUid(uid).setNickName(nameOf(uid)).setProfileImage(avatarOf(uid))));
                }
                reply(conn, req, 0, list.build());
                return;
            }
            case RoomCommands.CREATE_TURNTABLE: {
                TurntableCreateRequest t = TurntableCreateRequest.parseFrom(body);
                if (!admin) {
                    reply(conn, req, ERR_NOT_ADMIN, null);
                    return;
                }
                RoomProto.TurntableStatus.Builder status = RoomProto.TurntableStatus.newBuilder().setStatus(1)
                        .setCountLimit(t.getCountLimit()).setGold(t.getGold()).setMode(t.getMode()).setWithMe(t.getWithMe());
                if (t.getWithMe()) {
                    status.addGameUsers(userItem(conn.uid));
                }
                room.turntable = status.build();
                reply(conn, req, 0, Smcgi.CreateTurntableResponse.newBuilder().setStatus(room.turntable).build());
                pushRoomMsg(room, conn, 11, GatewayProto.SeatTurntableNotify.newBuilder().setNotifyType(0)
                        .setTurntableStatus(room.turntable).build());
                return;
            }
            case RoomCommands.TURNTABLE_STATUS:
                reply(conn, req, 0, room.turntable == null ? null
                        : Smcgi.TurntableStatusResponse.newBuilder().setStatus(room.turntable).build());
                return;
            case RoomCommands.SEND_ROOM_MESSAGE: {
                SendRoomMessageRequest m = SendRoomMessageRequest.parseFrom(body);
                reply(conn, req, 0, null);
                pushRoomMsg(room, conn, 4, GatewayProto.DynamicMsgTiny.newBuilder().setTinyType(m.getType())
                        .setContent(m.getContent()).setSysExtra(String.valueOf(m.getExtra())).build());
                return;
            }
            case RoomCommands.GET_ROOM_USER_LIST: {
                reply(conn, req, 0, Smcgi.RoomUsersResponse.newBuilder().setRoomUsers(userList(room)).build());
                return;
            }
            case RoomCommands.KICK_ROOM_USER:
                if (!admin) {
                    reply(conn, req, ERR_NOT_ADMIN, null);
                    return;
                }
                reply(conn, req, 0, null);
                kickFromRoom(room.id, KickRoomUserRequest.parseFrom(body).getUserId());
                return;
            case RoomCommands.CLOSE_ROOM:
                if (conn.uid != room.ownerUid) {
                    reply(conn, req, ERR_NOT_ADMIN, null);
                    return;
                }
                reply(conn, req, 0, null);
                pushRoomMsg(room, conn, 3, GatewayProto.RoomUserNotify.newBuilder().setNotifyType(3).setOptUserId(conn.uid).build());
                for (Conn member : room.members) {
                    member.room = null;
                }
                rooms.remove(room.id);
                return;
            default:
                if (!seatSettingsAndSongs(conn, req, room, admin)) {
                    reply(conn, req, 0, null);
                }
        }
    }

    /** The seat settings and the seats' songs; false for a request of neither. */
    private boolean seatSettingsAndSongs(Conn conn, RequestProtocol req, Room room, boolean admin) throws IOException {
        byte[] body = req.body;
        switch (req.type) {
            case RoomCommands.GET_ROOM_SETTING: {
                Seat one = room.seats.get(GetRoomSettingRequest.parseFrom(body).getSeatId());
                MultiChatProto.GetSeatResponse.Builder res = MultiChatProto.GetSeatResponse.newBuilder();
                for (RoomProto.Seat seat : seatList(room)) {
                    if (one == null || room.seats.get(seat.getSeatId()) == one) res.addSeats(seat);
                }
                reply(conn, req, 0, res.build());
                return true;
            }
            case RoomCommands.SET_SEAT_MODE:
                if (!admin) {
                    reply(conn, req, ERR_NOT_ADMIN, null);
                    return true;
                }
                room.seatMode = SetSeatModeRequest.parseFrom(body).getSeatMode();
                reply(conn, req, 0, null);
                return true;
            case RoomCommands.UPDATE_SEAT_USER: {
                UpdateSeatUserRequest u = UpdateSeatUserRequest.parseFrom(body);
                Seat seat = room.seats.get(u.getSeatId());
                if (!admin) {
                    reply(conn, req, ERR_NOT_ADMIN, null);
                    return true;
                }
                if (seat == null || (u.getSeatUserId() != 0 && (seat.status == 2 || seat.userId != 0))) {
                    reply(conn, req, ERR_SEAT_TAKEN, null);
                    return true;
                }
                long target = u.getSeatUserId() != 0 ? u.getSeatUserId() : seat.userId;
                if (target != 0) clearUserSeats(room, target);
                if (u.getSeatUserId() != 0) {
                    seat.userId = target;
                    seat.userName = nameOf(target);
                    room.handsUp.remove(target);
                }
                reply(conn, req, 0, null);
                seatsChanged(room, conn, seatChange(room, conn, u.getSeatUserId() != 0 ? 4 : 6, u.getSeatId(), target).build());
                return true;
            }
            case RoomCommands.SET_AUTO_PLAY:
                room.playWay = SetAutoPlayRequest.parseFrom(body).getAutoPlay();
                reply(conn, req, 0, null);
                return true;
            case RoomCommands.GET_SEAT_SONG_LIST:
                reply(conn, req, 0, SmCgi.KTVSeatGetSongListResponse.newBuilder().setSongInfo(
                        SmCgi.SeatSongInfo.newBuilder().setPlayWay(room.playWay).addAllItem(room.seatSongs)).build());
                return true;
            case RoomCommands.ADD_SEAT_SONG: {
                SeatSongMessage m = AddSeatSongRequest.parseFrom(body).getSongItem();
                long uid = m.getUserId() != 0 ? m.getUserId() : conn.uid;
                RoomProto.SeatSongItem song = RoomProto.SeatSongItem.newBuilder().setSeatId(m.getSeatId()).setUserId(uid)
                        .setUserName(nameOf(uid)).setSingId(m.getSingId() != 0 ? m.getSingId() : room.nextSingId++)
                        .setSongId(m.getSongId()).setSongName(m.getSongName()).setSongDuration(m.getSongDuration())
                        .setStatus(SONG_WAITING).build();
                room.seatSongs.add(song);
                reply(conn, req, 0, null);
                pushSeatSong(room, conn, SmSync.SeatSongOp.ADD, song);
                return true;
            }
            case RoomCommands.DELETE_SEAT_SONG:
            case RoomCommands.PLAY_SEAT_SONG:
            case RoomCommands.UPDATE_SEAT_SONG: {
                int seatId;
                int singId = 0;
                SmSync.SeatSongOp op;
                if (req.type == RoomCommands.UPDATE_SEAT_SONG) {
                    UpdateSeatSongRequest u = UpdateSeatSongRequest.parseFrom(body);
                    seatId = u.getSeatId();
                    singId = u.getSingId();
                    op = SmSync.SeatSongOp.forNumber(u.getOp());
                } else {
                    seatId = req.type == RoomCommands.PLAY_SEAT_SONG ? PlaySeatSongRequest.parseFrom(body).getSeatId()
                            : DeleteSeatSongRequest.parseFrom(body).getSeatId();
                    op = req.type == RoomCommands.PLAY_SEAT_SONG ? SmSync.SeatSongOp.PLAY : SmSync.SeatSongOp.DELETE;
                }
                // the seat's song of that id, or its first song waiting to be sung
                RoomProto.SeatSongItem song = null;
                for (RoomProto.SeatSongItem s : room.seatSongs) {
                    if (s.getSeatId() == seatId && (singId != 0 ? s.getSingId() == singId : s.getStatus() == SONG_WAITING)) {
                        song = s;
                        break;
                    }
                }
                if (song == null || op == null || op == SmSync.SeatSongOp.ADD) {
                    reply(conn, req, ERR_NOT_FOUND, null);
                    return true;
                }
                if (!admin && song.getUserId() != conn.uid) {
                    reply(conn, req, ERR_NOT_ADMIN, null);
                    return true;
                }
                int at = room.seatSongs.indexOf(song);
                if (op == SmSync.SeatSongOp.DELETE) {
                    room.seatSongs.remove(at);
                } else if (op == SmSync.SeatSongOp.UPDATE) { // the song was sung to its end
                    song = song.toBuilder().setStatus(SONG_SUNG).build();
                    room.seatSongs.set(at, song);
                } else { // one song is sung at a time: the one singing before has ended
                    for (int i = 0; i < room.seatSongs.size(); i++) {
                        if (room.seatSongs.get(i).getStatus() == SONG_SINGING) {
                            room.seatSongs.set(i, room.seatSongs.get(i).toBuilder().setStatus(SONG_SUNG).build());
                        }
                    }
                    song = song.toBuilder().setStatus(SONG_SINGING).build();
                    room.seatSongs.set(at, song);
                }
                reply(conn, req, 0, null);
                pushSeatSong(room, conn, op, song);
                return true;
            }
            default:
                return false;
        }
    }

    private void pushSeatSong(Room room, Conn from, SmSync.SeatSongOp op, RoomProto.SeatSongItem song) {
        pushRoom(room, GatewayCommands.PUSH_SEAT_SONG, SmSync.SeatSongMsg.newBuilder().setOpUid(from.uid).setOp(op).setItem(song).build());
    }

    private static QueueProto.Item removeFromQueue(Room room, long uid, long songId) {
        for (int i = 0; i < room.queue.size(); i++) {
            QueueProto.Item item = room.queue.get(i);
            if (item.getUid() == uid && item.getSongId() == songId) {
                return room.queue.remove(i);
            }
        }
        return null;
    }

    private static void clearUserSeats(Room room, long uid) {
        for (Map.Entry<Integer, Seat> e : room.seats.entrySet()) {
            if (e.getValue().userId == uid) {
                e.setValue(new Seat());
            }
        }
    }
}
