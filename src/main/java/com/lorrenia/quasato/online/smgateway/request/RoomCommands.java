/*
 * Gives each room command a fixed int number, names the reply bean class its reply body is decoded
 * into, and decodes a reply by that number. Callers send requests under these constants, as the
 * global heartbeat does with HEARTBEAT, and pass the same number back to decode. A static map
 * links each number to a bean class; it is filled once while the class initializes and only read
 * afterwards. decode looks the number up, falls back to CommonRes when there is no entry, and
 * builds the bean through the mapped class's public constructor that takes the raw byte array.
 */
package com.lorrenia.quasato.online.smgateway.request;

import com.lorrenia.quasato.online.smgateway.bean.multichat.ChangeSeatRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.GetSeatRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.JoinSeatRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.ModifySeatRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.PullSeatRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.QuitSeatRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatAddSongRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatAutoPlayRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatDelSongRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatGetSongListRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatPlaySongRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatUpdateSongRes;
import com.lorrenia.quasato.online.smgateway.bean.response.BeginTurntableRes;
import com.lorrenia.quasato.online.smgateway.bean.response.CloseRoomRes;
import com.lorrenia.quasato.online.smgateway.bean.response.CloseTurntableRes;
import com.lorrenia.quasato.online.smgateway.bean.response.CommonRes;
import com.lorrenia.quasato.online.smgateway.bean.response.CreateTurntableRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetHandsUpListRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetPkStatusRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetQueueRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetRoomUserListRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetSingerStarlightRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetSingerStreamInfoRes;
import com.lorrenia.quasato.online.smgateway.bean.response.HandsUpRes;
import com.lorrenia.quasato.online.smgateway.bean.response.HeartbeatRes;
import com.lorrenia.quasato.online.smgateway.bean.response.JoinQueueRes;
import com.lorrenia.quasato.online.smgateway.bean.response.JoinRoomRes;
import com.lorrenia.quasato.online.smgateway.bean.response.JoinTurntableRes;
import com.lorrenia.quasato.online.smgateway.bean.response.KickQueueRes;
import com.lorrenia.quasato.online.smgateway.bean.response.KickRoomUserRes;
import com.lorrenia.quasato.online.smgateway.bean.response.KickSingerRes;
import com.lorrenia.quasato.online.smgateway.bean.response.LeaveRoomRes;
import com.lorrenia.quasato.online.smgateway.bean.response.ModifyQueueRes;
import com.lorrenia.quasato.online.smgateway.bean.response.PreJoinRoomRes;
import com.lorrenia.quasato.online.smgateway.bean.response.QuitQueueRes;
import com.lorrenia.quasato.online.smgateway.bean.response.RoomUsersRes;
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse;
import com.lorrenia.quasato.online.smgateway.bean.response.SendRoomMessageRes;
import com.lorrenia.quasato.online.smgateway.bean.response.SetAdminRes;
import com.lorrenia.quasato.online.smgateway.bean.response.SyncServerTimeRes;
import com.lorrenia.quasato.online.smgateway.bean.response.TurntableStatusRes;
import com.lorrenia.quasato.online.smgateway.bean.response.UpdateSingerStatusRes;

import java.util.HashMap;
import java.util.Map;

/**
 * The numbered room commands and the reply bean each one is decoded into. The numbers the first
 * commit's GatewayRoomRequests sends are kept; the others fill the free numbers beside them.
 */
public final class RoomCommands {
    /**
     * The numbers form three runs of consecutive values: 33554689 to 33554709 plus 33554712 here,
     * 33555201 to 33555223 from SET_SEAT_MODE, and 33555726 to 33555732 from SEND_SONG_INFO. Every
     * constant is distinct, and a new one must not reuse a taken number, since the map keyed by it
     * would then keep only the later bean class.
     */
    public static final int JOIN_ROOM = 33554689;
    public static final int LEAVE_ROOM = 33554690;
    public static final int HEARTBEAT = 33554691;
    public static final int JOIN_QUEUE = 33554692;
    public static final int GET_QUEUE = 33554693;
    public static final int QUIT_QUEUE = 33554694;
    public static final int UPDATE_SINGER_STATUS = 33554695;
    public static final int SEND_ROOM_MESSAGE = 33554696;
    public static final int GET_SINGER_STREAM_INFO = 33554697;
    public static final int SYNC_SERVER_TIME = 33554698;
    public static final int GET_ROOM_USERS = 33554699;
    public static final int KICK_ROOM_USER = 33554700;
    public static final int KICK_QUEUE = 33554701;
    public static final int UNPIN_QUEUE_ITEM = 33554702;
    public static final int MODIFY_QUEUE = 33554703;
    public static final int KICK_SINGER = 33554704;
    public static final int CLEAR_CHORUS = 33554705;
    public static final int APPLY_CHORUS = 33554706;
    public static final int GET_SINGER_STARLIGHT = 33554707;
    public static final int CANCEL_GIFT_CHALLENGE = 33554708;
    public static final int GET_PK_STATUS = 33554709;
    /**
     * 33554710 and 33554711 are skipped, so this value follows GET_PK_STATUS by three rather than
     * one; decode of either skipped number yields a CommonRes.
     */
    public static final int UPDATE_QUEUE_LIST = 33554712;
    public static final int SET_SEAT_MODE = 33555201;
    public static final int GET_ROOM_SETTING = 33555202;
    public static final int GET_ROOM_INFO = 33555203;
    public static final int UPDATE_SEAT_USER = 33555204;
    public static final int SET_SEAT_STATE = 33555205;
    public static final int UPDATE_SEAT_STATUS = 33555206;
    public static final int SET_AUTO_PLAY = 33555207;
    public static final int PLAY_SEAT_SONG = 33555208;
    public static final int DELETE_SEAT_SONG = 33555209;
    public static final int ADD_SEAT_SONG = 33555210;
    public static final int GET_SEAT_SONG_LIST = 33555211;
    public static final int UPDATE_SEAT_SONG = 33555212;
    public static final int CREATE_TURNTABLE = 33555213;
    public static final int GET_SEATS = 33555214;
    public static final int JOIN_SEAT = 33555215;
    public static final int QUIT_SEAT = 33555216;
    public static final int PULL_SEAT = 33555217;
    public static final int CHANGE_SEAT = 33555218;
    public static final int MODIFY_SEAT = 33555219;
    public static final int BEGIN_TURNTABLE = 33555220;
    public static final int CLOSE_TURNTABLE = 33555221;
    public static final int JOIN_TURNTABLE = 33555222;
    public static final int TURNTABLE_STATUS = 33555223;
    public static final int SEND_SONG_INFO = 33555726;
    public static final int HANDS_UP = 33555727;
    public static final int GET_HANDS_UP_LIST = 33555728;
    public static final int SET_ADMIN = 33555729;
    public static final int CLOSE_ROOM = 33555730;
    public static final int GET_ROOM_USER_LIST = 33555731;
    public static final int PRE_JOIN_ROOM = 33555732;

    /**
     * Keyed by command number, so each number decodes into exactly one bean type, while one bean
     * type may serve several numbers.
     */
    private static final Map<Integer, Class<? extends SMGatewayResponse<?>>> REPLIES = new HashMap<>();

    static {
        // Every constant above has an entry here; a new command added without a put still
        // compiles, but decode then falls back to CommonRes for it.
        REPLIES.put(JOIN_ROOM, JoinRoomRes.class);
        REPLIES.put(LEAVE_ROOM, LeaveRoomRes.class);
        REPLIES.put(HEARTBEAT, HeartbeatRes.class);
        REPLIES.put(JOIN_QUEUE, JoinQueueRes.class);
        REPLIES.put(GET_QUEUE, GetQueueRes.class);
        REPLIES.put(QUIT_QUEUE, QuitQueueRes.class);
        REPLIES.put(UPDATE_SINGER_STATUS, UpdateSingerStatusRes.class);
        REPLIES.put(SEND_ROOM_MESSAGE, SendRoomMessageRes.class);
        REPLIES.put(GET_SINGER_STREAM_INFO, GetSingerStreamInfoRes.class);
        REPLIES.put(SYNC_SERVER_TIME, SyncServerTimeRes.class);
        // GET_ROOM_USERS decodes into RoomUsersRes, while GET_ROOM_USER_LIST further down uses
        // GetRoomUserListRes, so the two replies come back as different bean types.
        REPLIES.put(GET_ROOM_USERS, RoomUsersRes.class);
        REPLIES.put(KICK_ROOM_USER, KickRoomUserRes.class);
        REPLIES.put(KICK_QUEUE, KickQueueRes.class);
        // UNPIN_QUEUE_ITEM and MODIFY_QUEUE share ModifyQueueRes, so a caller cannot tell their
        // replies apart by bean type and must keep the command number.
        REPLIES.put(UNPIN_QUEUE_ITEM, ModifyQueueRes.class);
        REPLIES.put(MODIFY_QUEUE, ModifyQueueRes.class);
        REPLIES.put(KICK_SINGER, KickSingerRes.class);
        // The explicit CommonRes entries give the same result decode reaches through its fallback
        // for an unknown number, so removing one would not change decode's output.
        REPLIES.put(CLEAR_CHORUS, CommonRes.class);
        REPLIES.put(APPLY_CHORUS, CommonRes.class);
        REPLIES.put(GET_SINGER_STARLIGHT, GetSingerStarlightRes.class);
        REPLIES.put(CANCEL_GIFT_CHALLENGE, CommonRes.class);
        REPLIES.put(GET_PK_STATUS, GetPkStatusRes.class);
        REPLIES.put(UPDATE_QUEUE_LIST, CommonRes.class);
        // ModifySeatRes serves five commands: SET_SEAT_MODE, UPDATE_SEAT_USER, SET_SEAT_STATE,
        // UPDATE_SEAT_STATUS and MODIFY_SEAT.
        REPLIES.put(SET_SEAT_MODE, ModifySeatRes.class);
        // GetSeatRes serves GET_ROOM_SETTING, GET_ROOM_INFO and GET_SEATS, so all three replies
        // are parsed by one constructor.
        REPLIES.put(GET_ROOM_SETTING, GetSeatRes.class);
        REPLIES.put(GET_ROOM_INFO, GetSeatRes.class);
        REPLIES.put(UPDATE_SEAT_USER, ModifySeatRes.class);
        REPLIES.put(SET_SEAT_STATE, ModifySeatRes.class);
        REPLIES.put(UPDATE_SEAT_STATUS, ModifySeatRes.class);
        REPLIES.put(SET_AUTO_PLAY, SeatAutoPlayRes.class);
        REPLIES.put(PLAY_SEAT_SONG, SeatPlaySongRes.class);
        REPLIES.put(DELETE_SEAT_SONG, SeatDelSongRes.class);
        REPLIES.put(ADD_SEAT_SONG, SeatAddSongRes.class);
        REPLIES.put(GET_SEAT_SONG_LIST, SeatGetSongListRes.class);
        REPLIES.put(UPDATE_SEAT_SONG, SeatUpdateSongRes.class);
        REPLIES.put(CREATE_TURNTABLE, CreateTurntableRes.class);
        REPLIES.put(GET_SEATS, GetSeatRes.class);
        REPLIES.put(JOIN_SEAT, JoinSeatRes.class);
        REPLIES.put(QUIT_SEAT, QuitSeatRes.class);
        REPLIES.put(PULL_SEAT, PullSeatRes.class);
        REPLIES.put(CHANGE_SEAT, ChangeSeatRes.class);
        REPLIES.put(MODIFY_SEAT, ModifySeatRes.class);
        REPLIES.put(BEGIN_TURNTABLE, BeginTurntableRes.class);
        REPLIES.put(CLOSE_TURNTABLE, CloseTurntableRes.class);
        REPLIES.put(JOIN_TURNTABLE, JoinTurntableRes.class);
        REPLIES.put(TURNTABLE_STATUS, TurntableStatusRes.class);
        REPLIES.put(SEND_SONG_INFO, CommonRes.class);
        REPLIES.put(HANDS_UP, HandsUpRes.class);
        REPLIES.put(GET_HANDS_UP_LIST, GetHandsUpListRes.class);
        REPLIES.put(SET_ADMIN, SetAdminRes.class);
        REPLIES.put(CLOSE_ROOM, CloseRoomRes.class);
        REPLIES.put(GET_ROOM_USER_LIST, GetRoomUserListRes.class);
        REPLIES.put(PRE_JOIN_ROOM, PreJoinRoomRes.class);
    }

    /**
     * Private, so the class holds only constants and static members and is never instantiated.
     */
    private RoomCommands() {
    }

    /** Decodes a reply body into the bean of its command (CommonRes when none is named). */
    public static SMGatewayResponse<?> decode(int command, byte[] body) throws Exception {
        // Auto-boxes command to an Integer key; get returns null for any number without a put,
        // including the gaps between the runs.
        Class<? extends SMGatewayResponse<?>> type = REPLIES.get(command);
        if (type == null) {
            // An unknown number still produces a bean instead of failing, with body passed through
            // unchanged.
            return new CommonRes(body);
        }
        try {
            // The mapped class needs a public constructor with exactly one byte[] parameter;
            // without one, getConstructor throws NoSuchMethodException, which leaves decode as a
            // checked Exception. The (Object) cast passes body as the single element of
            // newInstance's varargs array.
            return type.getConstructor(byte[].class).newInstance((Object) body);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // A constructor that throws while parsing arrives wrapped in
            // InvocationTargetException, and unwrapping hands the caller the bean's own exception.
            // If the cause is an Error rather than an Exception, or there is no cause, the wrapper
            // itself is rethrown.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}
