/*
 * Builds and sends the room requests for room entry, the queue and the seats over the session
 * GatewaySessionManager holds. Each request carries a header built from getRoomType, the current
 * user id and roomId, plus the token joinRoom stored from its reply. joinRoom (or setRoomId) must
 * therefore come first; until then the token is "" and the room id is 0. Replies and local
 * failures go to the caller's ResponseCallback, which decodes them.
 */
package com.lorrenia.quasato.online.smgateway.request;

import com.google.protobuf.MessageLite;
import com.lorrenia.framework.smgateway.GatewayCommands;
import com.lorrenia.framework.smgateway.GatewaySession;
import com.lorrenia.framework.smgateway.ResponseHandler;
import com.lorrenia.framework.smgateway.proto.GatewayProto;
import com.lorrenia.framework.smgateway.proto.common.RequestHeader;
import com.lorrenia.framework.smgateway.proto.common.SingingItemMessage;
import com.lorrenia.framework.smgateway.proto.request.CancelGiftChallengeRequest;
import com.lorrenia.framework.smgateway.proto.request.ChangeSeatRequest;
import com.lorrenia.framework.smgateway.proto.request.ClearChorusRequest;
import com.lorrenia.framework.smgateway.proto.request.GetSeatsRequest;
import com.lorrenia.framework.smgateway.proto.request.GetSingerStreamInfoRequest;
import com.lorrenia.framework.smgateway.proto.request.JoinRoomRequest;
import com.lorrenia.framework.smgateway.proto.request.JoinSeatRequest;
import com.lorrenia.framework.smgateway.proto.request.KickRoomUserRequest;
import com.lorrenia.framework.smgateway.proto.request.LeaveRoomRequest;
import com.lorrenia.framework.smgateway.proto.request.ModifySeatRequest;
import com.lorrenia.framework.smgateway.proto.request.PullSeatRequest;
import com.lorrenia.framework.smgateway.proto.request.QuitSeatRequest;
import com.lorrenia.framework.smgateway.proto.request.SendRoomMessageRequest;
import com.lorrenia.framework.smgateway.proto.request.UnpinQueueItemRequest;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.online.smgateway.bean.QueueItem;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem;
import com.lorrenia.quasato.online.smgateway.callback.ResponseCallback;
import com.lorrenia.quasato.online.smgateway.server.GatewaySessionManager;
import com.lorrenia.quasato.user.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Sends room requests over the shared gateway session: each carries a header (room type, uid,
 * room) and the room token the join reply gave. Holds the requests of room entry and the seats.
 */
public abstract class BaseRoomRequests {
    /**
     * Read each time a header is built, so a change affects every later request.
     */
    private long roomId;
    /**
     * Stays "" until a successful join reply carries a token; each later join replaces it, and
     * nothing here clears it on leaving.
     */
    private String ktvToken = "";

    /**
     * Each subclass supplies this value, and it is written into every request header, so one class
     * of requests serves one room type.
     */
    protected abstract int getRoomType();

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getRoomId() {
        return roomId;
    }

    protected RequestHeader getRequestHeader() {
        // uid is 0 when the user id is missing or not a number: "12345" gives 12345, while null or
        // "abc" gives 0.
        long uid = 0;
        try {
            String id = UserManager.INSTANCE.getUserId();
            uid = id == null ? 0 : Long.parseLong(id);
        } catch (NumberFormatException ignored) {
        }
        return RequestHeader.newBuilder().setRoomType(getRoomType()).setUid(uid).setRoomId(roomId).build();
    }

    protected String getKtvToken() {
        return ktvToken;
    }

    /** Text the gateway stores as given (song names with any characters): URL-encoded UTF-8. */
    protected String encodeText(String text) {
        // null becomes "" so callers can pass the result straight to a protobuf setter, which
        // throws on null.
        if (text == null) {
            return "";
        }
        try {
            // Spaces become '+' and reserved characters become %XX escapes, so "a b&c" becomes
            // "a+b%26c", which QueueItem decodes back.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    protected void logRequest(String name, Map<String, Object> params) {
        LogUtils.log("SMGateway", name + " " + params);
    }

    /**
     * This is the path for ResponseCallback handlers; joinRoom calls send directly because it
     * wraps its callback in a plain ResponseHandler.
     */
    protected void sendRequest(MessageLite request, int command, ResponseCallback<?> responseCallback) {
        send(request, command, responseCallback);
    }

    private void send(MessageLite request, int command, ResponseHandler handler) {
        // With no session or no login the request is dropped, and the handler, if there is one,
        // gets ERROR_NOT_CONNECTED at once.
        GatewaySession session = GatewaySessionManager.instance.getSession();
        if (session == null || !session.isLoggedIn()) {
            if (handler != null) {
                handler.onRequestError(GatewayCommands.ERROR_NOT_CONNECTED, "gateway not connected");
            }
            return;
        }
        session.send(command, request.toByteArray(), handler);
    }

    /**
     * A JSON message to everyone in the room; type says what it is (1 singer default, 3 cut-sing
     * time, 5 seat info, 6 emoji, 8 entrance horse, 9 notice, 10 room name, 11 room label).
     */
    protected void sendRoomMessage(int type, String json, long extra, String userName, ResponseCallback<?> responseCallback) {
        // Null content or a null user name is sent as "", since protobuf builder setters throw on
        // null; extra is passed as given.
        SendRoomMessageRequest request = SendRoomMessageRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken())
                .setType(type).setContent(json == null ? "" : json).setExtra(extra).setUserName(userName == null ? "" : userName).build();
        sendRequest(request, RoomCommands.SEND_ROOM_MESSAGE, responseCallback);
    }

    /**
     * Enters the room; the token of the reply is kept and sent with the later room requests.
     */
    public void joinRoom(long roomId, String password, String followedUids, final ResponseCallback<?> responseCallback) {
        // Set first so the header built below already names the new room, and every later request
        // carries it.
        setRoomId(roomId);
        JoinRoomRequest request = JoinRoomRequest.newBuilder().setHeader(getRequestHeader()).setRoomId(roomId)
                .setPassword(password == null ? "" : password).setFollowedUids(followedUids == null ? "" : followedUids).build();
        // Calls send rather than sendRequest because the wrapper below is a plain ResponseHandler
        // that must see the raw body before the callback does.
        send(request, RoomCommands.JOIN_ROOM, new ResponseHandler() {
            @Override
            public void onResponse(int command, int retCode, byte[] body) {
                // Only a successful reply is parsed for the token; if that parse fails, the
                // previous token stays and the callback still gets the reply to decode its own
                // way.
                if (retCode == 0) {
                    try {
                        ktvToken = GatewayProto.JoinRoomRes.parseFrom(body).getToken();
                    } catch (Exception ignored) {
                    }
                }
                // Forwarded after the token is stored, so requests the callback sends from
                // onSuccess already carry it.
                responseCallback.onResponse(command, retCode, body);
            }

            @Override
            public void onRequestError(int code, String msg) {
                // Errors such as no connection go straight through; every path of the wrapper
                // calls responseCallback, so it must not be null.
                responseCallback.onRequestError(code, msg);
            }

            @Override
            public long getTimeoutMillis() {
                // The wrapper uses the callback's timeout, which is 10 seconds unless the callback
                // was built with another.
                return responseCallback.getTimeoutMillis();
            }
        });
    }

    /** Asks for the room's stream details before joining it (reply: GetSingerStreamInfoRes). */
    public void getSingerStreamInfo(long roomId, ResponseCallback<?> responseCallback) {
        // Sends whatever token is held, "" before any join, together with the room being asked
        // about.
        GetSingerStreamInfoRequest request = GetSingerStreamInfoRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken())
                .setRoomId(roomId).build();
        sendRequest(request, RoomCommands.GET_SINGER_STREAM_INFO, responseCallback);
    }

    public void leaveRoom(ResponseCallback<?> responseCallback) {
        LeaveRoomRequest request = LeaveRoomRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).build();
        sendRequest(request, RoomCommands.LEAVE_ROOM, responseCallback);
    }

    public void unpinQueueItem(long uid, ResponseCallback<?> responseCallback) {
        UnpinQueueItemRequest request = UnpinQueueItemRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setUid(uid).build();
        sendRequest(request, RoomCommands.UNPIN_QUEUE_ITEM, responseCallback);
    }

    public void clearChorus(List<QueueItem> chorusList, ResponseCallback<?> responseCallback) {
        // A builder is kept so the chorus items can be added one by one before build.
        ClearChorusRequest.Builder request = ClearChorusRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken());
        // A null list sends the request with no chorus items; each QueueItem contributes only its
        // singing_id and uid.
        if (chorusList != null) {
            for (QueueItem item : chorusList) {
                request.addChorusItem(SingingItemMessage.newBuilder().setSingingId(item.singing_id).setUid(item.uid).build());
            }
        }
        sendRequest(request.build(), RoomCommands.CLEAR_CHORUS, responseCallback);
    }

    public void cancelGiftChallenge(long roomId, String roomPassword, long userId, ResponseCallback<?> responseCallback) {
        // The room id and password are sent explicitly besides the header's room, and a null
        // password goes as "".
        CancelGiftChallengeRequest request = CancelGiftChallengeRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken())
                .setRoomId(roomId).setRoomPassword(roomPassword == null ? "" : roomPassword).setUserId(userId).build();
        sendRequest(request, RoomCommands.CANCEL_GIFT_CHALLENGE, responseCallback);
    }

    public void getSeats(ResponseCallback<?> responseCallback) {
        GetSeatsRequest request = GetSeatsRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).build();
        sendRequest(request, RoomCommands.GET_SEATS, responseCallback);
    }

    /** Takes seat seatId for the current user (joinType: SeatItem.JOINTYPE). */
    public void joinSeat(int seatId, int joinType, ResponseCallback<?> responseCallback) {
        JoinSeatRequest request = JoinSeatRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken())
                .setSeatId(seatId).setJoinType(joinType).build();
        sendRequest(request, RoomCommands.JOIN_SEAT, responseCallback);
    }

    public void quitSeat(int seatId, ResponseCallback<?> responseCallback) {
        QuitSeatRequest request = QuitSeatRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken()).setSeatId(seatId).build();
        sendRequest(request, RoomCommands.QUIT_SEAT, responseCallback);
    }

    /** Takes userId off seat seatId. */
    public void kickFromSeat(int seatId, long userId, ResponseCallback<?> responseCallback) {
        // Shares PULL_SEAT with pullToSeat: pullUp false makes the request a removal, true a
        // placement.
        PullSeatRequest request = PullSeatRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken())
                .setSeatId(seatId).setUserId(userId).setPullUp(false).build();
        sendRequest(request, RoomCommands.PULL_SEAT, responseCallback);
    }

    /** Puts userId out of the room (an operator's kick). */
    public void kickRoomUser(long userId, ResponseCallback<?> responseCallback) {
        KickRoomUserRequest request = KickRoomUserRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken())
                .setUserId(userId).build();
        sendRequest(request, RoomCommands.KICK_ROOM_USER, responseCallback);
    }

    /** Puts userId on the given seat. */
    public void pullToSeat(SeatItem seat, long userId, ResponseCallback<?> responseCallback) {
        // A null seat sends SeatItem.INVALID_ID as the seat id instead of being dereferenced.
        PullSeatRequest request = PullSeatRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken())
                .setSeatId(seat == null ? SeatItem.INVALID_ID : seat.seatId).setUserId(userId).setPullUp(true).build();
        sendRequest(request, RoomCommands.PULL_SEAT, responseCallback);
    }

    public void changeSeat(int srcSeatId, int dstSeatId, ResponseCallback<?> responseCallback) {
        // Both seat ids go in one request, so the move is a single gateway call.
        ChangeSeatRequest request = ChangeSeatRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken())
                .setSrcSeatId(srcSeatId).setDstSeatId(dstSeatId).build();
        sendRequest(request, RoomCommands.CHANGE_SEAT, responseCallback);
    }

    /** Sets seat seatId's state (SeatItem.SEATSTATE) and its user. */
    public void modifySeat(int seatId, int seatState, long userId, ResponseCallback<?> responseCallback) {
        // All three values go out as given in one MODIFY_SEAT request.
        ModifySeatRequest request = ModifySeatRequest.newBuilder().setHeader(getRequestHeader()).setKtvToken(getKtvToken())
                .setSeatId(seatId).setSeatState(seatState).setUserId(userId).build();
        sendRequest(request, RoomCommands.MODIFY_SEAT, responseCallback);
    }
}
