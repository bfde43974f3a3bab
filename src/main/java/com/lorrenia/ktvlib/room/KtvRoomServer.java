/*
 * Connects the app to one KTV room over a long-lived gateway session and reports what happens
 * there to a single GatewayListener as integer event codes. connect reads the gateway host and
 * port from a RoomBean and logs in. The login callbacks either start the first-entry steps or
 * rejoin the room, and a shared retry counter limits repeated login or logout recovery. After a
 * successful joinRoom a heartbeat ping runs on the session's request object. Most room, queue,
 * seat and song operations are wrapped as RxJava Observables that send their request on subscribe
 * and deliver results on the Android main thread. Server pushes arrive through the overridden
 * SMGatewayCallbacks methods, and each is forwarded to the listener only while one is set.
 */
package com.lorrenia.ktvlib.room;

import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lorrenia.common.utils.CommonLogger;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.App;
import com.lorrenia.framework.log.AnalyticsTracker;
import com.lorrenia.framework.smgateway.GatewaySession;
import com.lorrenia.framework.smgateway.task.SessionRequest;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.bean.RoomTaskBean.RoomTaskBean;
import com.lorrenia.ktvlib.network.ApiCallback;
import com.lorrenia.ktvlib.network.ApiException;
import com.lorrenia.ktvlib.preference.PartyTimingStats;
import com.lorrenia.log.Logger;
import com.lorrenia.quasato.ktv.bean.GuardianBean;
import com.lorrenia.quasato.ktv.bean.KtvFamilyRoomPrivilegeMsg;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.bean.RoomExpIncBean;
import com.lorrenia.quasato.ktv.bean.RoomModeBean;
import com.lorrenia.quasato.ktv.bean.StreamTypeChangedBean;
import com.lorrenia.quasato.online.bean.EmojiMessageBean;
import com.lorrenia.quasato.online.bean.GiftBroadcast;
import com.lorrenia.quasato.online.bean.RedEnvelopeMsgBean;
import com.lorrenia.quasato.online.bean.RoomSystemDanmuBean;
import com.lorrenia.quasato.online.bean.RoomTaskCommMessageBean;
import com.lorrenia.quasato.online.bean.RoomTaskProccesorBean;
import com.lorrenia.quasato.online.bean.TaskEnergyReward;
import com.lorrenia.quasato.online.smgateway.bean.QueueItem;
import com.lorrenia.quasato.online.smgateway.bean.Singer;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.command.BroadcastAnnouncementCommand;
import com.lorrenia.quasato.online.smgateway.bean.command.GlobalCommand;
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand;
import com.lorrenia.ktvlib.model.RoomChatLog;
import com.lorrenia.quasato.online.smgateway.bean.command.SystemCommand;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomBarrage;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomGift;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomProp;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatChange;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatSong;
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
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatPlaySongRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongItem;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongUpdateOp;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatUpdateSongRes;
import com.lorrenia.quasato.online.smgateway.bean.response.CloseRoomRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetHandsUpListRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetQueueRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetRoomUserListRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetSingerStarlightRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetSingerStreamInfoRes;
import com.lorrenia.quasato.online.smgateway.bean.response.HandsUpRes;
import com.lorrenia.quasato.online.smgateway.bean.response.HeartbeatRes;
import com.lorrenia.quasato.online.smgateway.bean.response.JoinQueueRes;
import com.lorrenia.quasato.online.smgateway.bean.response.JoinRoomRes;
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse;
import com.lorrenia.quasato.online.smgateway.bean.response.SetAdminRes;
import com.lorrenia.quasato.online.smgateway.bean.response.UpdateSingerStatusRes;
import com.lorrenia.quasato.online.smgateway.bean.turntable.CreateTurntableRequest;
import com.lorrenia.quasato.online.smgateway.callback.GatewayListener;
import com.lorrenia.quasato.online.smgateway.callback.ResponseCallback;
import com.lorrenia.quasato.online.smgateway.manager.UserInfoManager;
import com.lorrenia.quasato.online.smgateway.request.BaseRoomRequests;
import com.lorrenia.quasato.online.smgateway.request.GatewayRoomRequests;
import com.lorrenia.quasato.online.smgateway.request.RoomCommands;
import com.lorrenia.quasato.online.smgateway.server.GatewaySessionManager;
import com.lorrenia.quasato.online.smgateway.server.SMGatewayCallbacks;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.voicex.bean.RoomLockUpdateBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;

/**
 * Extends SMGatewayCallbacks, so the gateway layer calls the overridden hooks below directly. All
 * outgoing requests go through the GatewayRoomRequests singleton returned by getClient. Expected
 * call order: setListener, then connect, then joinRoom once event 700001 has been reported.
 * release, disconnect or restart end that cycle.
 */
public class KtvRoomServer extends SMGatewayCallbacks {

    /**
     * Gateway token from the last successful join. createHeartbeatTask embeds it in the ping
     * payload, so it must be set before a ping is built. It stays null until the first JoinRoomRes
     * arrives.
     */
    private String token = null;

    /**
     * Interval passed to SessionRequest.setInterval for member pings. The constructor sets it to
     * 20, and connect sets it again from the room, falling back to 20 when the room value is 0.
     */
    private int userPingInterval;
    /**
     * Interval for singer pings, set the same way as userPingInterval with a fallback of 10.
     */
    private int queuePingInterval;
    /**
     * Only receiver of every event this class emits. Each callback checks it for null, and
     * release, disconnect and restart clear it. After any of those, results that are still in
     * flight are dropped until setListener is called again.
     */
    private GatewayListener listener;
    /**
     * Set true after the first successful join and cleared by release and restart. onLoginSucceed
     * reads it to choose between the first-entry path and a direct rejoin. The login retry paths
     * overwrite it with joinRequested.
     */
    private boolean joinedRoom = false;
    /**
     * Becomes true in joinRoom's success callback, and no code in this class ever sets it back to
     * false. After one successful join, restart therefore always sends leaveRoom first, and every
     * login retry is treated as a rejoin.
     */
    private boolean joinRequested = false;
    /**
     * The room last passed to connect. Login retries reconnect with it, and joinRoom,
     * fetchSingerStreamInfo and reportPartyTaskReward all read its fields.
     */
    private RoomBean room;
    /**
     * Counts failed logins and logouts together, and is reset only in onLoginSucceed. With
     * maxRetryCount 3, the first two failures reconnect. The third sends 700005 or 700007 to the
     * listener and closes the session.
     */
    private int loginRetryCount = 0;
    private int maxRetryCount = 3;
    /**
     * Response handler attached to every ping request that createHeartbeatTask builds. It forwards
     * each heartbeat reply as event 700013 and each failure as 700014, passing the error code. The
     * 10 given to ResponseCallback is kept as it is.
     */
    private SessionRequest.SessionRequestBuilder heartbeat
            = new SessionRequest.SessionRequestBuilder(new ResponseCallback<HeartbeatRes>(10) {
        @Override
        public void onSuccess(HeartbeatRes heartbeatRes) {
            LogUtils.d(TAG, "RoomHeartbeat---onSuccess");
            if (listener != null)
                listener.onEvent(700013, heartbeatRes);
        }

        @Override
        public void onFailure(int error, String msg) {
            LogUtils.d(TAG, "RoomHeartbeat---onFailed");
            if (listener != null)
                listener.onEvent(700014, error);
        }

    }, RoomCommands.HEARTBEAT);

    /**
     * Passes the room id to the superclass and sets the default ping intervals, which connect may
     * replace.
     */
    public KtvRoomServer(long roomId) {
        super(roomId);
        userPingInterval = 20;
        queuePingInterval = 10;
    }

    /**
     * Idle notifications are ignored here, and the online count is unused.
     */
    @Override
    protected void onRoomIdle(long onlineCount) {

    }

    @Override
    public int getClientType() {
        return 0;
    }

    @Override
    public BaseRoomRequests getGateway() {
        return getClient();
    }

    public void setListener(GatewayListener listener) {
        this.listener = listener;
    }

    /**
     * Full teardown. It sends leaveRoom without waiting for the reply, closes the session and
     * clears the listener. Clearing joinedRoom makes the next successful login take the
     * first-entry path again.
     */
    public void release() {
        leaveRoom();
        closeSession();
        listener = null;
        joinedRoom = false;
    }

    /**
     * Like release, but it calls releaseSession instead of closeSession and keeps joinedRoom. A
     * later login on this object therefore goes straight to joinRoom.
     */
    public void disconnect() {
        leaveRoom();
        releaseSession();
        listener = null;
    }

    /**
     * Stops pings and resets the session, then reconnects. If a join ever succeeded, it sends
     * leaveRoom first and reconnects whether that call succeeds or fails. Because the listener is
     * cleared before reconnecting, login and join events from the new session reach nobody until
     * setListener is called again.
     */
    public void restart() {
        stopPing();
        resetSession();
        listener = null;
        joinedRoom = false;
        if (joinRequested) {
            // The 1000L passed here differs from the default constructor used by the other
            // leaveRoom call.
            getClient().leaveRoom(new ResponseCallback<SMGatewayResponse>(1000L) {
                @Override
                public void onSuccess(SMGatewayResponse response) {
                    reconnect();
                }

                @Override
                public void onFailure(int error, String msg) {
                    reconnect();
                }
            });
        } else {
            reconnect();
        }
    }

    @Override
    protected void onDetached() {
    }

    /**
     * Stores the room, then logs in only when the gateway host is non-empty and the port is not
     * the -1 sentinel. Otherwise it reports 700003 with the host and port in the text, for example
     * "host ip error, address=null,port=-1". Login retries call this again with the stored room.
     */
    public void connect(RoomBean room) {
        this.room = room;
        String host = null;
        int port = -1;
        int group = room.group;
        if (room != null && room.gateway != null) {
            port = room.gateway.port;
            host = room.gateway.host;
        }
        if (!TextUtils.isEmpty(host) && -1 != port) {
            // A room value of 0 means "use the default". For example, roomUserPingInterval 0 gives
            // 20, while 15 stays 15. The queue interval falls back to 10 in the same way.
            userPingInterval = room.roomUserPingInterval == 0 ? 20 : room.roomUserPingInterval;
            queuePingInterval = room.roomQueuePingInterval == 0 ? 10 : room.roomQueuePingInterval;
            login(host, port, group);
        } else if (listener != null) {
            String msg = "host ip error, address=" + host + ",port=" + port;
            listener.onEvent(700003, msg);
        }
    }

    /**
     * Starts the member heartbeat (type 0) at userPingInterval and marks it persistent. Nothing
     * starts when there is no session or request. The request is stored in the inherited
     * pingRequest field.
     */
    public void startMemberPing() {
        pingRequest = createHeartbeatTask(0, userPingInterval, "member");
        if (pingRequest != null) {
            pingRequest.setPersistent(true);
            pingRequest.start();
        }
    }

    /**
     * Starts the singer heartbeat (type 1) at queuePingInterval and marks it not persistent. It
     * writes the same pingRequest field as startMemberPing, because both reconfigure the session's
     * single request object.
     */
    public void startSingerPing() {
        pingRequest = createHeartbeatTask(1, queuePingInterval, "singer");
        if (pingRequest != null) {
            pingRequest.setPersistent(false);
            pingRequest.start();
        }
    }

    /**
     * Reuses the current session's one SessionRequest rather than creating a new one. It returns
     * null when there is no session or the session has no request. The request is reset before its
     * tag, payload, command, interval and the heartbeat handler are set. The tag becomes, for
     * example, "KtvRoomServer:member". The payload carries the token, so a ping started before any
     * join sends a null token.
     */
    private SessionRequest createHeartbeatTask(int type, int interval, String tag) {
        GatewaySession session = GatewaySessionManager.instance.getSession();
        if (null == session) {
            return null;
        }
        SessionRequest request = session.request;
        if (null == request) {
            return null;
        }
        request.reset();
        request.setTag(getClass().getSimpleName() + ":" + tag);
        request.setPayload(buildPingPayload(getClientType(), token, type));
        request.setCommand(RoomCommands.HEARTBEAT);
        request.setInterval(interval);
        request.getHandlers().add(heartbeat);
        return request;
    }

    /**
     * Calls the superclass first, then records the login start in the gateway log.
     */
    @Override
    public void onLoginStart() {
        super.onLoginStart();
        CommonLogger.shared.log("gateway", "gateway_OnLogin_Start");
    }

    /**
     * Clears the retry counter on success. When this is not a rejoin, it records the login cost,
     * resets and refreshes UserInfoManager, starts the stream-info timer, fetches singer stream
     * info and reports 700001. joinRoom is not called on that path, so the caller has to start the
     * join. When joinedRoom is true, as after a retry following a successful join, it rejoins
     * directly without reporting 700001.
     */
    @Override
    public void onLoginSucceed() {
        loginRetryCount = 0;
        if (!joinedRoom) {
            PartyTimingStats.loginCost = SystemClock.elapsedRealtime() - PartyTimingStats.enterStartTime;
            UserInfoManager.getInstance().reset();
            UserInfoManager.getInstance().refresh();
            PartyTimingStats.streamInfoStartTime = SystemClock.elapsedRealtime();
            fetchSingerStreamInfo();

            if (listener != null) listener.onEvent(700001, null);
        } else {
            joinRoom();
        }
        CommonLogger.shared.log("gateway", "gateway_OnLogin_Succeed");
    }

    /**
     * The pre-increment means the third failure, not the fourth, reaches the limit. Below the
     * limit it copies joinRequested into joinedRoom, so that if a join had already succeeded, the
     * next successful login rejoins instead of restarting the first-entry steps. Exceptions from
     * closeSession are printed and not rethrown.
     */
    @Override
    public void onLoginFailed(int status, String msg) {
        if ((++loginRetryCount) >= maxRetryCount) {
            // For example, status 5 with msg "x" on the third try gives "login_failed_status_5
            // ,_msg_x ,_retryCnt_3".
            String formatMsg = "login_failed_status_" + status + " ,_msg_" + msg + " ,_retryCnt_" + loginRetryCount;
            if (listener != null) listener.onEvent(700005, formatMsg);
            try {
                closeSession();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            joinedRoom = joinRequested;
            connect(room);
        }

        CommonLogger.shared.log("gateway", "gateway_OnLogin_Failed", "error=" + status, "desc=" + msg);
    }

    /**
     * Pings stop before anything else, so no heartbeat runs against the dropped session. The
     * listener receives an android.os.Message whose what field is the logout status and whose obj
     * field is the formatted text. Without network it only reports 700006: the counter is not
     * incremented and no reconnect is attempted. With network it follows the same
     * limit-or-reconnect rule as onLoginFailed and reports 700007 at the limit.
     */
    @Override
    public void onLogout(int status, String msg) {
        CommonLogger.shared.log("gateway", "gateway_OnLogout", "error=" + status, "desc=" + msg);
        String formatMsg = "dis_connect_network_logout_status_" + status + ", _msg_" + msg + ", _retryCnt_" + loginRetryCount;
        stopPing();
        Message message = new Message();
        message.what = status;
        message.obj = formatMsg;
        if (!NetworkUtils.isNetworkAvailable(App.INSTANCE)) {
            if (listener != null)
                listener.onEvent(700006, message);
        } else if ((++loginRetryCount) >= maxRetryCount) {
            if (listener != null)
                listener.onEvent(700007, message);
            try {
                closeSession();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            joinedRoom = joinRequested;
            connect(room);
        }
    }

    /**
     * Requests stream info for the stored room's id. A roomMode other than 0 or 1 is only logged;
     * 700008 is still sent with the response. The stream-info cost is recorded only when a
     * listener is present. Failures go to the listener as 700009 with the Throwable.
     */
    private void fetchSingerStreamInfo() {
        ApiCallback<GetSingerStreamInfoRes> callback = new ApiCallback<GetSingerStreamInfoRes>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(GetSingerStreamInfoRes getSingerStreamInfoRes) {
                if (listener != null) {
                    if (getSingerStreamInfoRes.roomMode != 0
                            && getSingerStreamInfoRes.roomMode != 1) {
                        LogUtils.d(TAG,
                                "服务端长连接返回房间类型不正常:" + getSingerStreamInfoRes.roomMode);
                    }
                    listener.onEvent(700008, getSingerStreamInfoRes);
                    PartyTimingStats.streamInfoCost = SystemClock.elapsedRealtime() - PartyTimingStats.streamInfoStartTime;
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (listener != null)
                    listener.onEvent(700009, e);
            }
        };
        getSingerStreamInfoRx(room.id).subscribe(callback);
    }

    /**
     * Sends the request only when the Observable is subscribed, so each subscription issues its
     * own gateway call. Callbacks that arrive after disposal are skipped. A failure becomes an
     * ApiException carrying the gateway status and message. observeOn moves every emission to the
     * Android main thread, whatever thread the gateway callback ran on.
     */
    public Observable<GetSingerStreamInfoRes> getSingerStreamInfoRx(final long roomId) {
        return Observable.create(new ObservableOnSubscribe<GetSingerStreamInfoRes>() {
            @Override
            public void subscribe(ObservableEmitter<GetSingerStreamInfoRes> emitter) throws Exception {
                getClient().getSingerStreamInfo(roomId, new ResponseCallback<GetSingerStreamInfoRes>() {
                    @Override
                    public void onSuccess(GetSingerStreamInfoRes data) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(data);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(int status, String errMes) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new ApiException(status, errMes));
                        }
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Log tag used by every LogUtils and Logger call in this class.
     */
    private static final String TAG = "KTVRoomServer";

    //第1步：进入KTV房间
    public void joinRoom() {
        // Builds the callback first and sends the request only when a room is stored. On success
        // it records the token and starts member pings. It also requests the user list with room
        // id 0, logging only its failure and ignoring its result. Event 700010 is reported only on
        // the first join; rejoins after a reconnect are not reported.
        LogUtils.d(TAG, "upwardJoinKTVRoom: " + room);

        CommonLogger.shared.log("gateway", "gateway_JoinKTVRoom_Begin", "roomId=" + room.id);
        ApiCallback<JoinRoomRes> callback = new ApiCallback<JoinRoomRes>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(JoinRoomRes bean) {
                // Set before anything else in the callback, so that later login retries and
                // restart know a join has succeeded.
                joinRequested = true;
                token = bean.token;
                // Must follow the token assignment, because createHeartbeatTask copies the token
                // into the ping payload when the ping is built.
                startMemberPing();
                getRoomUserListRx(0).subscribe(res -> { },
                        e -> LogUtils.d(TAG, "getRoomUserList---onFailed"));
                //第2步：调用进房间后Callback，向整个app告知加入房间成功
                if (!joinedRoom && listener != null) {
                    // These two timings and event 700010 happen only when joinedRoom is still
                    // false and a listener exists.
                    PartyTimingStats.joinCost = SystemClock.elapsedRealtime() - PartyTimingStats.joinStartTime;
                    PartyTimingStats.enterCost = SystemClock.elapsedRealtime() - PartyTimingStats.enterStartTime;
                    listener.onEvent(700010, bean);
                }
                // Set even when no listener was present, so a later rejoin will not report 700010.
                joinedRoom = true;

                CommonLogger.shared.log("gateway", "gateway_JoinRoom_Success", "roomId=" + room.id);
            }

            @Override
            public void onFailure(Throwable e) {
                // Only ApiException failures are mapped to a message and logged. Any other
                // Throwable still reaches the listener as 700012.
                if (e instanceof ApiException) {
                    int errorCode = ((ApiException) e).errCode;
                    String errorMsg = "";
                    // The mapped message is used only in the gateway log. The listener receives
                    // the original exception, not this text.
                    switch (errorCode) {
                        // 房间达到上限
                        case 102002:
                            errorMsg = ResourceUtils.getString(R.string.club_room_member_reached_limit);
                            break;
                        // 被踢了
                        case 102001:
                            errorMsg = ResourceUtils.getString(R.string.ktvlib_join_room_failed_kick_out);
                            break;
                        // 无权限
                        case 102004:
                            errorMsg = ResourceUtils.getString(R.string.party_join_failed_no_permission);
                            break;
                        // This code maps to an empty message, unlike the default branch.
                        case 100005:
                            errorMsg = "";
                            break;
                        default:
                            // For any unlisted code, the log text is the unstable-network string
                            // followed by "(300002)".
                            errorMsg = ResourceUtils.getString(R.string.network_is_unstable_tip) + "(" + "300002" + ")";
                            break;
                    }
                    // The raw error code is shown as a toast only in debug builds.
                    if (AppConfig.current.isDebug()) {
                        ToastUtils.show("joinRoom error code : " + errorCode);
                    }

                    CommonLogger.shared.log("gateway", "gateway_JoinRoom_Fail",
                            "error=" + errorCode, "desc=" + errorMsg, "roomId=" + room.id);
                }
                // The join and enter costs are measured on failure as well, and the shared timer
                // is stopped only when a listener is present.
                if (listener != null) {
                    PartyTimingStats.joinCost = SystemClock.elapsedRealtime() - PartyTimingStats.joinStartTime;

                    PartyTimingStats.enterCost = SystemClock.elapsedRealtime() - PartyTimingStats.enterStartTime;
                    listener.onEvent(700012, e);
                    PartyTimingStats.timer.stop();
                }
            }
        };
        // setRoomId tells the superclass which room is active before the join request goes out. A
        // null list of followed ids is sent as an empty string.
        if (room != null) {
            setRoomId(room.id);
            String followedEncodedUids = "";
            if (UserManager.UserFollowManagerInstance.getFollowedEncodedUids() != null) {
                followedEncodedUids = UserManager.UserFollowManagerInstance.getFollowedEncodedUids();
            }
            joinRoomRx(room.id, room.getPassword(), followedEncodedUids)
                    .subscribe(callback);
        }
    }

    /**
     * Same subscribe-to-send wrapper as getSingerStreamInfoRx, passing the room password and the
     * followed users' encoded ids with the join request.
     */
    public Observable<JoinRoomRes> joinRoomRx(
            final long roomId,
            final String password,
            final String followedEncodedUids) {

        return Observable.create(new ObservableOnSubscribe<JoinRoomRes>() {
            @Override
            public void subscribe(ObservableEmitter<JoinRoomRes> emitter) throws Exception {
                getClient().joinRoom(roomId, password, followedEncodedUids,
                        new ResponseCallback<JoinRoomRes>() {
                            @Override
                            public void onSuccess(JoinRoomRes data) {
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(data);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(int status, String errMes) {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new ApiException(status, errMes));
                                }
                            }
                        });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike most wrappers here, a null successful response becomes an error instead of a null
     * emission. with_priority is not sent with the request; it only appears as the first argument
     * of the failure's ApiException.
     */
    public Observable<GetQueueRes> getQueueRx(final int with_priority) {
        return Observable.create(new ObservableOnSubscribe<GetQueueRes>() {
            @Override
            public void subscribe(ObservableEmitter<GetQueueRes> emitter) throws Exception {
                getClient().getQueue(new ResponseCallback<GetQueueRes>() {
                    @Override
                    public void onSuccess(GetQueueRes data) {
                        if (!emitter.isDisposed()) {
                            if (data != null) {
                                emitter.onNext(data);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new Exception("GetQueueRes is null"));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int status, String errMes) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new ApiException(with_priority, status, errMes));
                        }
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches the starlight data for one singer uid. It is sent on subscribe, and the result is
     * delivered on the main thread.
     */
    public Observable<GetSingerStarlightRes> getSingerStarlightRx(final long singer_uid) {
        return Observable.create(new ObservableOnSubscribe<GetSingerStarlightRes>() {
            @Override
            public void subscribe(ObservableEmitter<GetSingerStarlightRes> emitter) throws Exception {
                getClient().getSingerStarlight(singer_uid, new ResponseCallback<GetSingerStarlightRes>() {
                    @Override
                    public void onSuccess(GetSingerStarlightRes data) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(data);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(int status, String errMes) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new ApiException(status, errMes));
                        }
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Passes all five arguments unchanged to joinQueue. A gateway failure becomes an ApiException
     * with the status and message.
     */
    public Observable<JoinQueueRes> joinQueueRx(
            final long uid, final int singing_id, final String song_id, final int priority,
            final int enableReConfirm) {
        return Observable.create(new ObservableOnSubscribe<JoinQueueRes>() {
            @Override
            public void subscribe(ObservableEmitter<JoinQueueRes> emitter) throws Exception {
                getClient().joinQueue(uid, singing_id, song_id, priority, enableReConfirm,
                        new ResponseCallback<JoinQueueRes>() {
                            @Override
                            public void onSuccess(JoinQueueRes data) {
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(data);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(int status, String errMes) {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new ApiException(status, errMes));
                                }
                            }
                        });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds the given queue item through the gateway. The plain SMGatewayResponse is emitted once
     * and then the Observable completes.
     */
    public Observable<SMGatewayResponse> queueSongRx(final QueueItem item) {
        return Observable.create(new ObservableOnSubscribe<SMGatewayResponse>() {
            @Override
            public void subscribe(ObservableEmitter<SMGatewayResponse> emitter) throws Exception {
                getClient().queueSong(item, new ResponseCallback<SMGatewayResponse>() {
                    @Override
                    public void onSuccess(SMGatewayResponse data) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(data);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(int status, String errMes) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new ApiException(status, errMes));
                        }
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Removes the given queue item, with the same disposal and error handling as queueSongRx.
     */
    public Observable<SMGatewayResponse> removeFromQueueRx(final QueueItem item) {
        return Observable.create(new ObservableOnSubscribe<SMGatewayResponse>() {
            @Override
            public void subscribe(ObservableEmitter<SMGatewayResponse> emitter) throws Exception {
                getClient().removeFromQueue(item, new ResponseCallback<SMGatewayResponse>() {
                    @Override
                    public void onSuccess(SMGatewayResponse data) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(data);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(int status, String errMes) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new ApiException(status, errMes));
                        }
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Only singer.singing_id is sent, so the other fields of the Singer are ignored.
     */
    public Observable<SMGatewayResponse> cancelSingerRx(final Singer singer) {
        return Observable.create(new ObservableOnSubscribe<SMGatewayResponse>() {
            @Override
            public void subscribe(ObservableEmitter<SMGatewayResponse> emitter) throws Exception {
                getClient().cancelSinger(singer.singing_id,
                        new ResponseCallback<SMGatewayResponse>() {
                            @Override
                            public void onSuccess(SMGatewayResponse data) {
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(data);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(int status, String errMes) {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new ApiException(status, errMes));
                                }
                            }
                        });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Moves a queue item to destPosition. Any check on the position range is left to the gateway.
     */
    public Observable<SMGatewayResponse> moveQueueItemRx(final QueueItem queueItem, final int destPosition) {
        return Observable.create(new ObservableOnSubscribe<SMGatewayResponse>() {
            @Override
            public void subscribe(ObservableEmitter<SMGatewayResponse> emitter) throws Exception {
                getClient().moveQueueItem(queueItem, destPosition, new ResponseCallback<SMGatewayResponse>() {
                    @Override
                    public void onSuccess(SMGatewayResponse data) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(data);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(int status, String errMes) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new ApiException(status, errMes));
                        }
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Forwards the six singer-status values in the same order to updateSingerStatus.
     */
    public Observable<UpdateSingerStatusRes> updateSingerStatusRx(
            final int singer_state,
            final long singer_uid,
            final String singer_name,
            final long song_id,
            final int danmu_delay,
            final int singer_type) {
        return Observable.create(new ObservableOnSubscribe<UpdateSingerStatusRes>() {
            @Override
            public void subscribe(ObservableEmitter<UpdateSingerStatusRes> emitter) throws Exception {
                getClient().updateSingerStatus(singer_state, singer_uid, singer_name, song_id, danmu_delay, singer_type,
                        new ResponseCallback<UpdateSingerStatusRes>() {
                            @Override
                            public void onSuccess(UpdateSingerStatusRes data) {
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(data);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(int status, String errMes) {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new ApiException(status, errMes));
                                }
                            }
                        });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sent without waiting for the reply. Success and failure are only logged, so callers cannot
     * tell whether the server processed the leave.
     */
    public void leaveRoom() {
        getClient().leaveRoom(new ResponseCallback<SMGatewayResponse>() {
            @Override
            public void onSuccess(SMGatewayResponse smGatewayResponse) {
                LogUtils.d(TAG, "leaveRoom---onSuccess");
            }

            @Override
            public void onFailure(int error, String msg) {
                LogUtils.d(TAG, "leaveRoom---onFailed");
            }

        });
    }

    /**
     * Sends only the user id to unpinQueueItem. It is sent on subscribe, and the result is
     * delivered on the main thread.
     */
    public Observable<SMGatewayResponse> unpinQueueItemRx(final long uid) {
        return Observable.create(new ObservableOnSubscribe<SMGatewayResponse>() {
            @Override
            public void subscribe(ObservableEmitter<SMGatewayResponse> emitter) throws Exception {
                getClient().unpinQueueItem(uid,
                        new ResponseCallback<SMGatewayResponse>() {
                            @Override
                            public void onSuccess(SMGatewayResponse data) {
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(data);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(int status, String errMes) {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new ApiException(status, errMes));
                                }
                            }
                        });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Goes through updateChorus with the room id and user id, encoding locked as 1 and unlocked as
     * 0.
     */
    public Observable<SMGatewayResponse> setMicLockRx(final boolean locked, final long roomId, final long userId) {
        return Observable.create(new ObservableOnSubscribe<SMGatewayResponse>() {
            @Override
            public void subscribe(ObservableEmitter<SMGatewayResponse> emitter) throws Exception {
                getClient().updateChorus(roomId, userId, locked ? 1 : 0,
                        new ResponseCallback<SMGatewayResponse>() {
                            @Override
                            public void onSuccess(SMGatewayResponse data) {
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(data);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(int status, String errMes) {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new ApiException(status, errMes));
                                }
                            }
                        });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Also uses updateChorus, passing the item's uid and singing_id with the value 2. The result
     * is only logged.
     */
    public void quitChorus(QueueItem cmd) {
        long uid = cmd.uid;
        long singingId = cmd.singing_id;
        getClient().updateChorus(uid, singingId, 2,
                new ResponseCallback<SMGatewayResponse>() {
                    @Override
                    public void onSuccess(SMGatewayResponse smGatewayResponse) {
                        LogUtils.d(TAG, "quitChorus---onSuccess");
                    }

                    @Override
                    public void onFailure(int error, String msg) {
                        LogUtils.d(TAG, "quitChorus---onFailed");
                    }
                });
    }

    /**
     * Sends the whole list in one call. A failure logs its code and message, and nothing reaches
     * the listener.
     */
    public void clearChorus(List<QueueItem> chorusList) {
        getClient().clearChorus(chorusList, new ResponseCallback<SMGatewayResponse>() {
            @Override
            public void onSuccess(SMGatewayResponse smGatewayResponse) {
                LogUtils.d(TAG, "clearChorus---onSuccess");
            }

            @Override
            public void onFailure(int error, String msg) {
                LogUtils.d(TAG, "clearChorus---onFailed:"+error+",msg:"+msg);
            }
        });
    }


    /**
     * Takes a raw ObservableEmitter from cancelGiftChallengeRx. A null successful response becomes
     * an error with a fixed message.
     */
    private void cancelGiftChallengeAsync(final long room_id, final String room_password, final long user_id, ObservableEmitter emitter) throws Exception {
        getClient().cancelGiftChallenge(room_id, room_password, user_id, new ResponseCallback<SMGatewayResponse>() {
            @Override
            public void onSuccess(SMGatewayResponse data) {
                if (!emitter.isDisposed()) {
                    if (data != null) {
                        emitter.onNext(data);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Exception("cancelGiftChallenge failed"));
                    }
                }
            }

            @Override
            public void onFailure(int status, String errMes) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new ApiException(status, errMes));
                }
            }
        });
    }

    /**
     * Lambda form of the same subscribe-to-send pattern. Any exception thrown by the helper is
     * delivered by Observable.create as an error.
     */
    public Observable<SMGatewayResponse> cancelGiftChallengeRx(final long room_id, final String room_password, final long user_id) {
        return Observable.<SMGatewayResponse>create((emitter) -> {
            cancelGiftChallengeAsync(room_id, room_password, user_id, emitter);
        }).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * A null successful response becomes an error, so subscribers never receive a null item.
     */
    public Observable<SMGatewayResponse> createTurntableRx(final CreateTurntableRequest request) {
        return Observable.create(new ObservableOnSubscribe<SMGatewayResponse>() {
            @Override
            public void subscribe(ObservableEmitter<SMGatewayResponse> emitter) throws Exception {
                getClient().createTurntable(request, new ResponseCallback<SMGatewayResponse>() {
                    @Override
                    public void onSuccess(SMGatewayResponse data) {
                        if (!emitter.isDisposed()) {
                            if (data != null) {
                                emitter.onNext(data);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new Exception("createTurntable returns null"));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int status, String errMes) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new ApiException(status, errMes));
                        }
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }


    //region Seat RTC Connections
    public void pullUpToSeat(SeatItem seat, long userId) {
        // Pulls userId onto the given seat. The result goes only to the listener: 720013 with the
        // response, or 720014 with a Message holding the status and error text. The onUnusedEvent
        // text is built and discarded.
        getClient().pullToSeat(seat, userId,
                new ResponseCallback<SMGatewayResponse>() {
                    @Override
                    public void onSuccess(SMGatewayResponse res) {
                        onUnusedEvent("拉人上麦成功");
                        if (listener != null)
                            listener.onEvent(720013, res);
                    }

                    @Override
                    public void onFailure(int status, String errMsg) {
                        onUnusedEvent("拉人上麦失败" + status + " " + errMsg);
                        Message message = new Message();
                        message.what = status;
                        message.obj = errMsg;
                        if (listener != null)
                            listener.onEvent(720014, message);
                    }
                });
    }

    /**
     * Failed attempts of fetchSeats, shared by every call of that method, including overlapping
     * ones.
     */
    private int seatRetryCount = 0;
    private final int seatRetryLimit = 3;

    /**
     * A failure retries at once, and a success resets the counter. For example, fail, fail, fail
     * gives two retries, then event 720002 and a reset to 0, so the next call starts again from
     * three attempts. 720001 carries the response on success.
     */
    public void fetchSeats() {
        getClient().getSeats(new ResponseCallback<GetSeatRes>() {
            /**
             * 获取麦序表成功
             *
             * @param response 麦序表
             */
            @Override
            public void onSuccess(GetSeatRes response) {
                seatRetryCount = 0;
                if (listener != null) listener.onEvent(720001, response);
            }

            /**
             * 获取麦序表失败
             */
            @Override
            public void onFailure(int status, String errMsg) {
                seatRetryCount++;
                if (seatRetryCount >= seatRetryLimit) {
                    Message message = new Message();
                    message.what = status;
                    message.obj = errMsg;
                    if (listener != null)
                        listener.onEvent(720002, message);
                    seatRetryCount = 0;
                } else {
                    fetchSeats();
                }
            }
        });
    }

    /**
     * Joins seat index with seatType. The listener receives 720003 with the response or 720004
     * with a Message carrying the status and error text.
     */
    public void joinSeat(int index, int seatType) {
        getClient().joinSeat(index, seatType,
                new ResponseCallback<JoinSeatRes>() {
                    @Override
                    public void onSuccess(JoinSeatRes res) {
                        onUnusedEvent("加入麦席成功");
                        if (listener != null)
                            listener.onEvent(720003, res);
                    }

                    @Override
                    public void onFailure(int status, String errMsg) {
                        onUnusedEvent("加入麦席失败 " + status + " " + errMsg);
                        Message message = new Message();
                        message.what = status;
                        message.obj = errMsg;
                        if (listener != null)
                            listener.onEvent(720004, message);
                    }
                });
    }

    /**
     * Leaves seat index. The listener receives 720005 or 720006 in the same shape as joinSeat.
     */
    public void quitSeat(int index) {
        getClient().quitSeat(index, new ResponseCallback<QuitSeatRes>() {
            @Override
            public void onSuccess(QuitSeatRes res) {
                onUnusedEvent("退出麦席成功");
                if (listener != null)
                    listener.onEvent(720005, res);
            }

            @Override
            public void onFailure(int status, String errMsg) {
                onUnusedEvent("退出麦席失败 " + status + " " + errMsg);
                Message message = new Message();
                message.what = status;
                message.obj = errMsg;
                if (listener != null)
                    listener.onEvent(720006, message);
            }
        });
    }

    //endregion
    public void kickFromSeat(int index, long userId) {
        // Removes userId from seat index. The listener receives 720007 with the PullSeatRes or
        // 720008 with a Message.
        getClient().kickFromSeat(index, userId,
                new ResponseCallback<PullSeatRes>() {
                    @Override
                    public void onSuccess(PullSeatRes res) {
                        onUnusedEvent("踢人下麦调用成功");
                        if (listener != null)
                            listener.onEvent(720007, res);
                    }

                    @Override
                    public void onFailure(int status, String errMsg) {
                        onUnusedEvent("踢人下麦调用失败" + status + " " + errMsg);
                        Message message = new Message();
                        message.what = status;
                        message.obj = errMsg;
                        if (listener != null)
                            listener.onEvent(720008, message);
                    }
                });
    }

    /**
     * Moves from seat src to dst. The listener receives 720009 or 720010, and nothing is passed to
     * onUnusedEvent.
     */
    public void changeSeat(int src, int dst) {
        getClient().changeSeat(src, dst,
                new ResponseCallback<ChangeSeatRes>() {
                    @Override
                    public void onSuccess(ChangeSeatRes res) {
                        if (listener != null)
                            listener.onEvent(720009, res);
                    }

                    @Override
                    public void onFailure(int status, String errMsg) {
                        Message message = new Message();
                        message.what = status;
                        message.obj = errMsg;
                        if (listener != null)
                            listener.onEvent(720010, message);
                    }
                });
    }

    /**
     * The state and userId are captured in both callbacks so the debug text can include them. The
     * listener receives 720011 or 720012.
     */
    public void updateSeatState(int index, int state, long userId) {
        getClient().modifySeat(index, state, userId,
                new ResponseCallback<ModifySeatRes>() {
                    @Override
                    public void onSuccess(ModifySeatRes res) {
                        onUnusedEvent("更新麦位状态成功 state:" + state + " userId:" + userId);
                        if (listener != null)
                            listener.onEvent(720011, res);
                    }

                    @Override
                    public void onFailure(int status, String errMsg) {
                        onUnusedEvent("更新麦位状态失败 state:" + state + " userId:" + userId + " retCode:" + status + " " + errMsg);

                        Message message = new Message();
                        message.what = status;
                        message.obj = errMsg;
                        if (listener != null)
                            listener.onEvent(720012, message);
                    }
                });
    }

    /**
     * The result is ignored on both paths, so a failed emoji send goes unreported.
     */
    public void sendEmoji(EmojiMessageBean bean) {
        getClient().sendEmoji(bean, new ResponseCallback<SMGatewayResponse>() {
            @Override
            public void onFailure(int errCode, String errMessage) {

            }

            @Override
            public void onSuccess(SMGatewayResponse response) {

            }
        });
    }

    //region Seat songs protocols (contains only async apis)

    private void autoPlaySeatAsync(final boolean flag, final ObservableEmitter emitter) throws Exception {
        // Reports to the subscriber and to the listener. Both happen only while the emitter is not
        // disposed, so disposing also suppresses events 723001 and 723002. The failure event uses
        // buildMessage.
        getClient().setSeatAutoPlay(flag, new ResponseCallback<SeatAutoPlayRes>() {
            @Override
            public void onSuccess(SeatAutoPlayRes data) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(data);
                    emitter.onComplete();
                    if (listener != null)
                        listener.onEvent(723001, data);
                }
            }

            @Override
            public void onFailure(int status, String errMsg) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new ApiException(status, errMsg));
                    if (listener != null)
                        listener.onEvent(723002, buildMessage(status, errMsg));
                }
            }
        });
    }

    /**
     * Sets the seat auto-play flag when subscribed. The result is delivered on the main thread.
     */
    public Observable<SeatAutoPlayRes> autoPlaySeatRx(final boolean flag) {
        return Observable.<SeatAutoPlayRes>create((emitter) -> {
            autoPlaySeatAsync(flag, emitter);
        }).observeOn(AndroidSchedulers.mainThread());
    }
    //播放点播歌曲
    private void playSongAsync(int index, ObservableEmitter emitter) throws Exception {
        // Same dual reporting as autoPlaySeatAsync, with events 723003 and 723004.
        getClient().playSeatSong(index, new ResponseCallback<SeatPlaySongRes>() {
            @Override
            public void onSuccess(SeatPlaySongRes data) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(data);
                    emitter.onComplete();
                    if (listener != null)
                        listener.onEvent(723003, data);
                }
            }

            @Override
            public void onFailure(int status, String errMsg) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new ApiException(status, errMsg));
                    if (listener != null)
                        listener.onEvent(723004, buildMessage(status, errMsg));
                }
            }
        });
    }

    /**
     * Plays the song at the given index when subscribed.
     */
    public Observable<SeatPlaySongRes> playSongRx(final int index) {
        return Observable.<SeatPlaySongRes>create((emitter) -> {
            playSongAsync(index, emitter);
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Dual reporting with events 723005 and 723006.
     */
    private void deleteSongAsync(int index, final ObservableEmitter emitter) throws Exception {
        getClient().deleteSeatSong(index, new ResponseCallback<SeatDelSongRes>() {
            @Override
            public void onSuccess(SeatDelSongRes data) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(data);
                    emitter.onComplete();
                    if (listener != null)
                        listener.onEvent(723005, data);
                }
            }

            @Override
            public void onFailure(int status, String errMsg) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new ApiException(status, errMsg));
                    if (listener != null)
                        listener.onEvent(723006, buildMessage(status, errMsg));
                }
            }
        });
    }

    /**
     * The seatId argument is passed through as the index of deleteSeatSong.
     */
    public Observable<SeatDelSongRes> deleteSongRx(final int seatId) {
        return Observable.<SeatDelSongRes>create((emitter) -> {
            deleteSongAsync(seatId, emitter);
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Dual reporting with events 723007 and 723008.
     */
    private void addSongAsync(final SeatSongItem song, ObservableEmitter emitter) throws Exception {
        getClient().addSeatSong(song, new ResponseCallback<SeatAddSongRes>() {
            @Override
            public void onSuccess(SeatAddSongRes data) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(data);
                    emitter.onComplete();
                    if (listener != null)
                        listener.onEvent(723007, data);
                }
            }

            @Override
            public void onFailure(int status, String errMsg) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new ApiException(status, errMsg));
                    if (listener != null)
                        listener.onEvent(723008, buildMessage(status, errMsg));
                }
            }
        });
    }

    /**
     * Adds one seat song when subscribed. The listener also receives the outcome while the
     * subscription is live.
     */
    public Observable<SeatAddSongRes> addSongRx(final SeatSongItem song) {
        return Observable.<SeatAddSongRes>create((emitter) -> {
            addSongAsync(song, emitter);
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Dual reporting with events 723009 and 723010.
     */
    private void getSongListAsync(ObservableEmitter emitter) throws Exception {
        getClient().getSeatSongList(new ResponseCallback<SeatGetSongListRes>() {
            @Override
            public void onSuccess(SeatGetSongListRes data) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(data);
                    emitter.onComplete();
                    if (listener != null)
                        listener.onEvent(723009, data);
                }
            }

            @Override
            public void onFailure(int status, String errMsg) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new ApiException(status, errMsg));
                    if (listener != null)
                        listener.onEvent(723010, buildMessage(status, errMsg));
                }
            }
        });
    }

    /**
     * Fetches the seat song list once per subscription.
     */
    public Observable<SeatGetSongListRes> getSongListRx() {
        return Observable.<SeatGetSongListRes>create((emitter) -> {
            getSongListAsync(emitter);
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Dual reporting with events 723011 and 723012.
     */
    private void updateSongAsync(int index, int songId, SeatSongUpdateOp op, final ObservableEmitter emitter) throws Exception {
        getClient().updateSeatSong(index, songId, op, new ResponseCallback<SeatUpdateSongRes>() {
            @Override
            public void onSuccess(SeatUpdateSongRes data) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(data);
                    emitter.onComplete();
                    if (listener != null)
                        listener.onEvent(723011, data);
                }
            }

            @Override
            public void onFailure(int status, String errMsg) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new ApiException(status, errMsg));
                    if (listener != null)
                        listener.onEvent(723012, buildMessage(status, errMsg));
                }
            }
        });
    }

    /**
     * Sends index, songId and op unchanged to updateSeatSong.
     */
    public Observable<SeatUpdateSongRes> updateSongRx(int index, int songId, SeatSongUpdateOp op) {
        return Observable.<SeatUpdateSongRes>create((emitter) -> {
            updateSongAsync(index, songId, op, emitter);
        }).observeOn(AndroidSchedulers.mainThread());
    }
    //endregion


    //region other appis

    private void raiseHandAsync(long roomId, final ObservableEmitter emitter) throws Exception {
        // Unlike the seat song helpers, this one and the four helpers after it report only to the
        // subscriber and never to the listener.
        getClient().handsUp(roomId, new ResponseCallback<HandsUpRes>() {
            @Override
            public void onSuccess(HandsUpRes data) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(data);
                    emitter.onComplete();
                }
            }

            @Override
            public void onFailure(int status, String errMsg) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new ApiException(status, errMsg));
                }
            }

        });
    }

    /**
     * Raises a hand in roomId when subscribed. The result is delivered on the main thread.
     */
    public Observable<HandsUpRes> raiseHandRx(long roomId) {
        return Observable.<HandsUpRes>create((emitter) -> {
            raiseHandAsync(roomId, emitter);
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the hands-up list once, then completes.
     */
    private void getHandsUpListAsync(long roomId, final ObservableEmitter emitter) throws Exception {
        getClient().getHandsUpList(roomId, new ResponseCallback<GetHandsUpListRes>() {
            @Override
            public void onSuccess(GetHandsUpListRes data) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(data);
                    emitter.onComplete();
                }
            }

            @Override
            public void onFailure(int status, String errMsg) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new ApiException(status, errMsg));
                }
            }
        });
    }

    /**
     * Fetches the hands-up list for roomId on each subscription.
     */
    public Observable<GetHandsUpListRes> getHandsUpListRx(long roomId) {
        return Observable.<GetHandsUpListRes>create((emitter) -> {
            getHandsUpListAsync(roomId, emitter);
        }).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Grants admin to uid in roomId. The outcome reaches only the subscriber.
     */
    private void setAdminAsync(long roomId, long uid, final ObservableEmitter emitter) throws Exception {
        getClient().setAdmin(roomId, uid, new ResponseCallback<SetAdminRes>() {
            @Override
            public void onSuccess(SetAdminRes setAdminRes) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(setAdminRes);
                    emitter.onComplete();
                }
            }

            @Override
            public void onFailure(int status, String errMsg) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new ApiException(status, errMsg));
                }
            }
        });
    }

    /**
     * Sends setAdmin on subscribe. The result is delivered on the main thread.
     */
    public Observable<SetAdminRes> setAdminRx(long roomId, long uid) {
        return Observable.<SetAdminRes>create((emitter) -> {
            setAdminAsync(roomId, uid, emitter);
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The early return on disposal works the same as the if-not-disposed form used elsewhere.
     */
    private void closeRoomAsync(long roomId, final ObservableEmitter emitter) throws Exception {
        getClient().closeRoom(roomId, new ResponseCallback<CloseRoomRes>() {
            @Override
            public void onSuccess(CloseRoomRes closeRoomRes) {
                if (emitter.isDisposed()) return;
                emitter.onNext(closeRoomRes);
                emitter.onComplete();
            }

            @Override
            public void onFailure(int status, String errMsg) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new ApiException(status, errMsg));
                }
            }
        });
    }

    /**
     * Closing a room here does not touch this object's session or listener state.
     */
    public Observable<CloseRoomRes> closeRoomRx(long roomId) {
        return Observable.<CloseRoomRes>create((emitter) -> {
            closeRoomAsync(roomId, emitter);
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * joinRoom calls this through getRoomUserListRx with room id 0 and ignores the result.
     */
    private void getRoomUserListAsync(long roomId, final ObservableEmitter emitter) throws Exception {
        getClient().getRoomUserList(roomId, new ResponseCallback<GetRoomUserListRes>() {
            @Override
            public void onSuccess(GetRoomUserListRes getRoomUserListRes) {
                if (emitter.isDisposed()) return;
                emitter.onNext(getRoomUserListRes);
                emitter.onComplete();
            }

            @Override
            public void onFailure(int status, String errMsg) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new ApiException(status, errMsg));
                }
            }
        });
    }

    /**
     * Requests the room's user list when subscribed. Errors arrive as ApiException.
     */
    public Observable<GetRoomUserListRes> getRoomUserListRx(long roomId) {
        return Observable.<GetRoomUserListRes>create((emitter) -> {
            getRoomUserListAsync(roomId, emitter);
        }).observeOn(AndroidSchedulers.mainThread());
    }

    //endregion

    @Override
    public int getProtocolVersion() {
        // Protocol version 0 is reported to the superclass.
        return 0;
    }

    /**
     * Every request in this class goes through this one shared instance. The room it acts on is
     * set separately through setRoomId.
     */
    public GatewayRoomRequests getClient() {
        return GatewayRoomRequests.getInstance();
    }

    /**
     * Event 700105 fires once with the whole list if any followed user is in it, and not at all if
     * no one is followed. Null entries are skipped, but the list itself must be non-null.
     */
    @Override
    public void onRoomUsersUpdated(List<UserInfo> userInfoList) {
        if (listener != null) {
            for (UserInfo userInfo : userInfoList) {
                // The uid is turned into a String for the follow check, and the break stops the
                // loop after the first followed user is found.
                if (userInfo != null && UserManager.UserFollowManagerInstance.isFollowing(String.valueOf(userInfo.uid))) {
                    listener.onEvent(700105, userInfoList);
                    break;
                }
            }
        }
    }

    /**
     * Room closure is only forwarded as 700100. No session or ping state changes here.
     */
    @Override
    public void onRoomClosed() {
        if (listener != null) listener.onEvent(700100, null);
    }

    /**
     * Forwards the list of users who left as 700101, unchanged.
     */
    @Override
    public void onUsersLeft(List<UserInfo> userInfoList) {
        if (listener != null) listener.onEvent(700101, userInfoList);
    }

    /**
     * Forwards the muted users as 700102.
     */
    @Override
    public void onUsersMuted(List<UserInfo> userInfoList) {
        if (listener != null) listener.onEvent(700102, userInfoList);
    }

    /**
     * Forwards the new user count as 700107.
     */
    @Override
    public void onUserCountChanged(int userCount) {
        if (listener != null)
            listener.onEvent(700107, userCount);
    }

    /**
     * Forwards updated users as 700103. This is separate from onRoomUsersUpdated, which sends
     * 700105 only when a followed user is present.
     */
    @Override
    public void onUsersUpdated(List<UserInfo> userInfos) {
        if (listener != null)
            listener.onEvent(700103, userInfos);
    }

    /**
     * pageIndex is not forwarded; the listener receives only the page's users as 700106.
     */
    @Override
    public void onUserListPage(List<UserInfo> userInfos, int pageIndex) {
        if (listener != null)
            listener.onEvent(700106, userInfos);
    }

    /**
     * Forwards removed users as 700104.
     */
    @Override
    public void onUsersRemoved(List<UserInfo> userInfos) {
        if (listener != null)
            listener.onEvent(700104, userInfos);
    }

    /**
     * The superclass handles the command first. Chat messages are then added to RoomChatLog. Every
     * message type, chat or not, sends cmd.roomProp to the listener as 700213, the same code
     * onPropReceived uses.
     */
    @Override
    public void onRoomMessage(RoomMessageCommand cmd) {
        super.onRoomMessage(cmd);
        if (cmd.type == RoomMessageCommand.MessageType.CHAT) RoomChatLog.add(cmd);
        if (listener != null)
            listener.onEvent(700213, cmd.roomProp);
    }

    /**
     * Calls the superclass, then forwards the whole announcement command as 700601.
     */
    @Override
    public void onBroadcastAnnouncement(BroadcastAnnouncementCommand cmd) {
        super.onBroadcastAnnouncement(cmd);
        if (listener != null)
            listener.onEvent(700601, cmd);
    }

    /**
     * Forwards incremental gift syncs as 700203.
     */
    @Override
    public void onGiftReceived(IncrSyncRoomGift bean) {
        if (listener != null) listener.onEvent(700203, bean);
    }

    /**
     * Shares event 700213 with onRoomMessage, so the listener receives props from both paths under
     * one code.
     */
    @Override
    public void onPropReceived(IncrSyncRoomProp prop) {
        if (listener != null) listener.onEvent(700213, prop);
    }

    /**
     * Forwards seat changes as 720101 without calling the superclass.
     */
    @Override
    protected void onSeatChanged(IncrSyncRoomSeatChange seat) {
        if (listener != null) listener.onEvent(720101, seat);
    }

    /**
     * Forwards seat song changes as 720102.
     */
    @Override
    protected void onSeatSongChanged(IncrSyncRoomSeatSong song) {
        if (listener != null) listener.onEvent(720102, song);
    }

    /**
     * Forwards barrage syncs as 700202.
     */
    @Override
    public void onBarrageReceived(IncrSyncRoomBarrage barrage) {
        if (listener != null) listener.onEvent(700202, barrage);
    }

    /**
     * Takes the Message from Android's pool through Message.obtain, where the seat and failure
     * callbacks above use new Message(). what holds the status and obj holds the error text.
     */
    private Message buildMessage(int status, String errMsg) {
        Message message = Message.obtain();
        message.what = status;
        message.obj = errMsg;
        return message;
    }

    @Override
    public void onRoomEvent(String event, String data) {
        // Without a listener the payload is not parsed, and even the reward report below is
        // skipped.
        if (listener == null) return;
        // Each known event name parses its JSON payload into one bean type and forwards it under
        // its own code. Event names not listed are ignored.
        switch (event) {
            case "send_html_msg"://系统公告信息
            case "system_notice_msg"://系统公告信息
                RoomSystemDanmuBean systemDanmuBean = JsonUtils.fromJson(data, RoomSystemDanmuBean.class);
                listener.onEvent(700208, systemDanmuBean);
                break;
            case "guardian_become"://成为守护者
                GuardianBean becomeGuardian = JsonUtils.fromJson(data, GuardianBean.class);
                listener.onEvent(700204, becomeGuardian);
                break;
            case "task_energy_reward":
                TaskEnergyReward taskEnergyReward = JsonUtils.fromJson(data, TaskEnergyReward.class);
                listener.onEvent(700214, taskEnergyReward);
                break;
            case "big_gift"://全局的礼物广播
                GiftBroadcast giftBroadcast = JsonUtils.fromJson(data, GiftBroadcast.class);
                listener.onEvent(700205, giftBroadcast);
                break;
            case "room_level_exp"://房间等级发生变化
                RoomExpIncBean bean = JsonUtils.fromJson(data, RoomExpIncBean.class);
                listener.onEvent(700206, bean);
                break;
            case "room_level_upgrade"://房间等级提升
                RoomBean upgradeRoom = JsonUtils.fromJson(data, RoomBean.class);
                listener.onEvent(700207, upgradeRoom);
                break;
            case "room_task_level_changed"://任务等级发生变化
                RoomTaskBean roomTaskBean = JsonUtils.fromJson(data, RoomTaskBean.class);
                listener.onEvent(700210, roomTaskBean);
                break;
            case "room_task_level_reward_message"://领奖
                RoomTaskCommMessageBean commMessageBean = JsonUtils.fromJson(data, RoomTaskCommMessageBean.class);
                listener.onEvent(700211, commMessageBean);
                // The reward message is the only event that also writes an analytics record.
                reportPartyTaskReward(data);
                break;
            case "room_task_level_progress"://任务进度
                RoomTaskProccesorBean taskProccesorBean = JsonUtils.fromJson(data, RoomTaskProccesorBean.class);
                listener.onEvent(700209, taskProccesorBean);
                break;
            case "room_mode_change"://房间类型变化
                RoomModeBean roomModeBean = JsonUtils.fromJson(data, RoomModeBean.class);
                listener.onEvent(700212, roomModeBean);
                break;
            case "red_envelope_msg"://红包
                RedEnvelopeMsgBean redEnvelopeMsgBean = JsonUtils.fromJson(data, RedEnvelopeMsgBean.class);
                listener.onEvent(700215, redEnvelopeMsgBean);
                break;
            case "stream_type_changed"://推流类型变化
                StreamTypeChangedBean streamTypeChangedBean = JsonUtils.fromJson(data, StreamTypeChangedBean.class);
                // The stream type is logged before forwarding, so a payload that fails to parse
                // would stop here before the event is sent.
                LogUtils.d(TAG, "stream type changed:" + streamTypeChangedBean.getStreamType());
                listener.onEvent(700216, streamTypeChangedBean);
                break;
            case "ktv_room_family_privilege_msg": // 房间家族特权广播
                KtvFamilyRoomPrivilegeMsg familyPrivilegeMsg = JsonUtils.fromJson(data, KtvFamilyRoomPrivilegeMsg.class);
                LogUtils.d(TAG, "收到家族特权广播消息" + familyPrivilegeMsg.isOpened());
                listener.onEvent(700217, familyPrivilegeMsg);
                break;
            case "room_lock_update":  //房间加锁
                RoomLockUpdateBean roomLockUpdateBean = JsonUtils.fromJson(data, RoomLockUpdateBean.class);
                LogUtils.d(TAG, "收到房间加锁状态广播消息" + roomLockUpdateBean.getRoomLock());
                listener.onEvent(700218, roomLockUpdateBean);
                break;

            case "room_bg_update":
                LogUtils.d(TAG, "收到房间背景变更广播消息" + data);
                // The raw JSON string is forwarded without parsing. Execution then falls through
                // into default, which does nothing more.
                listener.onEvent(700219, data);
            default:
                break;
        }
    }

    /**
     * Uses 0 for room_id and room_index when no room is stored. The task keys are put into the
     * same map after recordEvent is called, and the whole map is then written to Logger. Any
     * exception is swallowed, so reporting never interrupts event dispatch.
     */
    private void reportPartyTaskReward(String data) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("room_id", room != null ? room.id : 0);
            params.put("room_index", room != null ? room.index : 0);
            AnalyticsTracker.getInstance().recordEvent("party_room", "task", "", params);


            params.put("task_type", "party_task");
            params.put("commMsgType", "room_task_level_reward_message");
            params.put("commMsgContent", data);
            Logger.write(TAG, params.toString());
        } catch (Exception ex) {

        }
    }

    /**
     * Calls the superclass first, then forwards the system command as 700501.
     */
    @Override
    protected void onSystemCommand(SystemCommand cmd) {
        super.onSystemCommand(cmd);
        if (listener != null)
            listener.onEvent(700501, cmd);
    }

    /**
     * Unlike the neighbouring notice handlers, this one does not call the superclass before
     * forwarding as 900301.
     */
    @Override
    protected void onRoomNotice(RoomMessageCommand cmd) {
        if (listener != null)
            listener.onEvent(900301, cmd);
    }

    /**
     * Forwards the room status change as 900403 after the superclass has handled it.
     */
    @Override
    protected void onRoomStatusChanged(RoomMessageCommand cmd) {
        super.onRoomStatusChanged(cmd);
        if (listener != null)
            listener.onEvent(900403, cmd);
    }

    /**
     * Forwards the rank update as 900402 after the superclass.
     */
    @Override
    protected void onRoomRankUpdated(RoomMessageCommand cmd) {
        super.onRoomRankUpdated(cmd);
        if (listener != null)
            listener.onEvent(900402, cmd);
    }

    /**
     * Forwards the command as 900401 after the superclass. The JSON event room_mode_change is
     * reported separately as 700212.
     */
    @Override
    protected void onRoomModeChanged(RoomMessageCommand cmd) {
        super.onRoomModeChanged(cmd);
        if (listener != null)
            listener.onEvent(900401, cmd);
    }

    /**
     * Forwards the seat notice command as 900404 after the superclass.
     */
    @Override
    public void onRoomSeatNotice(RoomMessageCommand cmd) {
        super.onRoomSeatNotice(cmd);
        if (listener != null)
            listener.onEvent(900404, cmd);
    }

    /**
     * Forwards the lock notice as 900406. The JSON room_lock_update event arrives separately as
     * 700218.
     */
    @Override
    public void onRoomLockNotice(RoomMessageCommand cmd) {
        super.onRoomLockNotice(cmd);
        if (listener != null)
            listener.onEvent(900406, cmd);
    }

    /**
     * Forwards the background notice as 900407, separate from the raw room_bg_update event 700219.
     */
    @Override
    public void onRoomBgNotice(RoomMessageCommand cmd) {
        super.onRoomBgNotice(cmd);
        if (listener != null)
            listener.onEvent(900407, cmd);
    }



    /**
     * Forwards global commands as 900405 after the superclass.
     */
    @Override
    public void onGlobalCommand(GlobalCommand cmd) {
        super.onGlobalCommand(cmd);
        if (listener != null)
            listener.onEvent(900405, cmd);
    }


    /**
     * Does nothing, so the status texts that the seat callbacks build for it are discarded.
     */
    private void onUnusedEvent(String event) {
    }

}
