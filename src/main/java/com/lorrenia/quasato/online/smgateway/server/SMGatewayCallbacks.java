/*
 * Connects one room to the shared gateway session and turns the room's pushes into calls on
 * overridable hooks. login opens or joins the session through GatewaySessionManager with this
 * object as listener, then detaches the global GatewayServer listeners, so room and global pushes
 * arrive here alone. onPush decodes each known push type into its bean and calls one hook, and
 * onRoomMessage splits room messages further by kind; every hook does nothing unless a subclass
 * overrides it. closeSession, releaseSession and resetSession end the room's hold and differ in
 * whether the session is forced closed and whether the global gateway is told to return.
 */
package com.lorrenia.quasato.online.smgateway.server;

import com.lorrenia.framework.smgateway.GatewayCommands;
import com.lorrenia.framework.smgateway.GatewaySession;
import com.lorrenia.framework.smgateway.proto.CommandProto;
import com.lorrenia.framework.smgateway.proto.common.RequestHeader;
import com.lorrenia.framework.smgateway.proto.request.HeartbeatRequest;
import com.lorrenia.framework.smgateway.task.SessionRequest;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.rx.EventBus;
import com.lorrenia.quasato.online.event.ServerStopEvent;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.command.BroadcastAnnouncementCommand;
import com.lorrenia.quasato.online.smgateway.bean.command.GlobalCommand;
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand;
import com.lorrenia.quasato.online.smgateway.bean.command.SystemCommand;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomBarrage;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomGift;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomProp;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatChange;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatSong;
import com.lorrenia.quasato.online.smgateway.request.BaseRoomRequests;
import com.lorrenia.quasato.user.UserManager;

import java.util.List;

/**
 * A room's side of the gateway session: logs in to the room's gateway, keeps the ping, decodes
 * the room's pushes and calls the matching hook, which subclasses override.
 */
public abstract class SMGatewayCallbacks implements GatewaySession.Listener {
    private static final String TAG = "SMGatewayCallbacks";

    /**
     * Zero makes onPush pass room messages for every room; any other value keeps only messages
     * carrying this id.
     */
    private long roomId;
    private String host;
    private int port;
    /**
     * Kept as an int but handed to openSession as its decimal string.
     */
    private int group;
    /**
     * Set by subclasses; this class only stops it, and while it is null stopPing does nothing.
     */
    protected SessionRequest pingRequest;

    public SMGatewayCallbacks(long roomId) {
        this.roomId = roomId;
    }

    /**
     * Also pushes the id to getGateway(), so the subclass must be able to return its gateway by
     * the time this is called.
     */
    public void setRoomId(long roomId) {
        this.roomId = roomId;
        getGateway().setRoomId(roomId);
    }

    public long getRoomId() {
        return roomId;
    }

    protected abstract void onRoomIdle(long onlineCount);

    public abstract int getClientType();

    public abstract BaseRoomRequests getGateway();

    protected abstract void onDetached();

    public abstract int getProtocolVersion();

    /**
     * Connects and logs in to the room's gateway (or joins the open session to it), which the room
     * then holds alone until it closes or releases it.
     */
    protected void login(String host, int port, int group) {
        this.host = host;
        this.port = port;
        this.group = group;
        // Opens before handing over, and the order matters: this object is already a session
        // listener when GatewayServer releases its own, so that release does not close the
        // session. Auto-reconnect is off for the room's session, and openSession closes any open
        // session to another address or user.
        GatewaySessionManager.instance.openSession(host, port, String.valueOf(group), false, this);
        GatewayServer.INSTANCE.handOverToRoom();
    }

    /** Logs in again to the last gateway. */
    protected void reconnect() {
        // Does nothing until login has recorded a host; afterwards it repeats login with the saved
        // host, port and group.
        if (host != null) {
            login(host, port, group);
        }
    }

    protected void stopPing() {
        if (pingRequest != null) {
            pingRequest.stop();
        }
    }

    /** Closes the session for good and lets the global gateway take the connection up again. */
    protected void closeSession() {
        stopPing();
        // Closes the session even if other listeners remain, then posts ServerStopEvent after
        // onDetached; the global gateway comes back to a session that is gone, so it opens a new
        // one.
        GatewaySessionManager.instance.closeSession();
        onDetached();
        EventBus.getInstance().post(new ServerStopEvent());
    }

    /** Leaves the session to its other users; it closes when no one else uses it. */
    protected void releaseSession() {
        stopPing();
        // Unlike closeSession, this leaves the session open while another listener still holds it
        // and closes it only when this was the last.
        GatewaySessionManager.instance.release(this);
        onDetached();
        EventBus.getInstance().post(new ServerStopEvent());
    }

    /**
     * Drops the room's hold like releaseSession but calls no onDetached and posts no
     * ServerStopEvent, so the global gateway is not asked to come back.
     */
    protected void resetSession() {
        stopPing();
        GatewaySessionManager.instance.release(this);
    }

    /** The room ping: room header, the join token, client type and ping type (0 member, 1 singer). */
    protected byte[] buildPingPayload(int clientType, String token, int type) {
        // A missing or non-numeric user id is sent as uid 0 instead of failing the ping.
        long uid = 0;
        try {
            String id = UserManager.INSTANCE.getUserId();
            uid = id == null ? 0 : Long.parseLong(id);
        } catch (NumberFormatException ignored) {
        }
        return HeartbeatRequest.newBuilder()
                .setHeader(RequestHeader.newBuilder().setUid(uid).setRoomId(roomId))
                .setKtvToken(token == null ? "" : token).setClientType(clientType).setPingType(type)
                .build().toByteArray();
    }

    /**
     * The login and logout callbacks are empty here; subclasses override the ones they need.
     */
    @Override
    public void onLoginStart() {
    }

    @Override
    public void onLoginSucceed() {
    }

    @Override
    public void onLoginFailed(int status, String msg) {
    }

    @Override
    public void onLogout(int status, String msg) {
    }

    @Override
    public void onPush(int type, byte[] body) {
        // Exceptions from decoding and from the hooks themselves are caught and logged, so a bad
        // push never escapes onPush. Unknown push types fall to the default branch and are
        // dropped.
        try {
            switch (type) {
                case GatewayCommands.PUSH_ROOM_MESSAGE: {
                    RoomMessageCommand cmd = new RoomMessageCommand(body);
                    // For example, with roomId 5 a message for room 7 is dropped, while with
                    // roomId 0 messages for both rooms reach onRoomMessage.
                    if (roomId == 0 || cmd.roomId == roomId) {
                        onRoomMessage(cmd);
                    }
                    break;
                }
                case GatewayCommands.PUSH_SYSTEM:
                    onSystemCommand(new SystemCommand(body));
                    break;
                case GatewayCommands.PUSH_GLOBAL:
                    onGlobalCommand(new GlobalCommand(body));
                    break;
                case GatewayCommands.PUSH_ROOM_EVENT: {
                    CommandProto.RoomEventMsg event = CommandProto.RoomEventMsg.parseFrom(body);
                    onRoomEvent(event.getEvent(), event.getData());
                    break;
                }
                case GatewayCommands.PUSH_GIFT:
                    onGiftReceived(new IncrSyncRoomGift(body));
                    break;
                case GatewayCommands.PUSH_PROP:
                    onPropReceived(new IncrSyncRoomProp(body));
                    break;
                case GatewayCommands.PUSH_SEAT_CHANGE:
                    onSeatChanged(new IncrSyncRoomSeatChange(body));
                    break;
                case GatewayCommands.PUSH_SEAT_SONG:
                    onSeatSongChanged(new IncrSyncRoomSeatSong(body));
                    break;
                case GatewayCommands.PUSH_BARRAGE:
                    onBarrageReceived(new IncrSyncRoomBarrage(body));
                    break;
                case GatewayCommands.PUSH_BROADCAST_ANNOUNCEMENT:
                    onBroadcastAnnouncement(new BroadcastAnnouncementCommand(body));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "bad push " + type + ": " + e);
        }
    }

    /**
     * Sends a room message to the hook of its kind.
     */
    public void onRoomMessage(RoomMessageCommand cmd) {
        // Each kind reaches one hook, with three exceptions. ROOM_USER_NOTIFY also calls
        // onRoomClosed after onRoomRankUpdated when it reports the room closed. BIG_ROOM_NOTIFY
        // calls onRoomUsersUpdated before onUsersUpdated, but only for user enters. PROP_NOTIFY is
        // dropped, and unlisted kinds go to onRoomNotice.
        switch (cmd.type) {
            case RoomMessageCommand.MessageType.KTV_NOTIFY:
                onRoomStatusChanged(cmd);
                break;
            case RoomMessageCommand.MessageType.ROOM_USER_NOTIFY:
                onRoomRankUpdated(cmd);
                if (cmd.roomUserNotifyType == RoomMessageCommand.RoomUserNotifyType.ROOM_CLOSED) {
                    onRoomClosed();
                }
                break;
            case RoomMessageCommand.MessageType.COMMON:
                onRoomModeChanged(cmd);
                break;
            case RoomMessageCommand.MessageType.BIG_ROOM_NOTIFY:
                if (cmd.roomNotifyType == RoomMessageCommand.BigRoomNotifyType.USER_ENTER) {
                    onRoomUsersUpdated(cmd.roomNotifyUserList);
                }
                onUsersUpdated(cmd.roomNotifyUserList);
                break;
            case RoomMessageCommand.MessageType.SEAT_TURNTABLE_NOTIFY:
                onRoomSeatNotice(cmd);
                break;
            case RoomMessageCommand.MessageType.HANDSUP_NOTIFY:
                onRoomLockNotice(cmd);
                break;
            case RoomMessageCommand.MessageType.ROOM_USER_LIST_NOTIFY:
                onRoomBgNotice(cmd);
                break;
            case RoomMessageCommand.MessageType.PROP_NOTIFY:
                break;
            default:
                onRoomNotice(cmd);
                break;
        }
    }

    /**
     * Called only for BIG_ROOM_NOTIFY user enters, with the same list that onUsersUpdated receives
     * next.
     */
    public void onRoomUsersUpdated(List<UserInfo> userInfoList) {
    }

    /**
     * Called by onRoomMessage when a ROOM_USER_NOTIFY reports ROOM_CLOSED, after onRoomRankUpdated
     * has run for the same message.
     */
    public void onRoomClosed() {
    }

    public void onUsersLeft(List<UserInfo> userInfoList) {
    }

    public void onUsersMuted(List<UserInfo> userInfoList) {
    }

    public void onUserCountChanged(int userCount) {
    }

    public void onUsersUpdated(List<UserInfo> userInfos) {
    }

    public void onUserListPage(List<UserInfo> userInfos, int pageIndex) {
    }

    public void onUsersRemoved(List<UserInfo> userInfos) {
    }

    public void onBroadcastAnnouncement(BroadcastAnnouncementCommand cmd) {
    }

    public void onGiftReceived(IncrSyncRoomGift bean) {
    }

    public void onPropReceived(IncrSyncRoomProp prop) {
    }

    protected void onSeatChanged(IncrSyncRoomSeatChange seat) {
    }

    protected void onSeatSongChanged(IncrSyncRoomSeatSong song) {
    }

    public void onBarrageReceived(IncrSyncRoomBarrage barrage) {
    }

    public void onRoomEvent(String event, String data) {
    }

    protected void onSystemCommand(SystemCommand cmd) {
    }

    protected void onRoomNotice(RoomMessageCommand cmd) {
    }

    protected void onRoomStatusChanged(RoomMessageCommand cmd) {
    }

    protected void onRoomRankUpdated(RoomMessageCommand cmd) {
    }

    protected void onRoomModeChanged(RoomMessageCommand cmd) {
    }

    public void onRoomSeatNotice(RoomMessageCommand cmd) {
    }

    public void onRoomLockNotice(RoomMessageCommand cmd) {
    }

    public void onRoomBgNotice(RoomMessageCommand cmd) {
    }

    /**
     * Called for PUSH_GLOBAL pushes, which reach the room here once login has detached the global
     * gateway.
     */
    public void onGlobalCommand(GlobalCommand cmd) {
    }
}
