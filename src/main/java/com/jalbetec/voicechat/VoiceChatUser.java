/*
 * Wraps a pluggable streaming peer and an optional local audio controller behind one voice-room
 * user API: joining and leaving rooms, roles, muting, and backing-track playback. Each
 * accompaniment call goes to the ChatController when useExternalAudioCapture is true, or to the
 * peer when it is false, and that flag follows the chosen stream engine. The instance is its own
 * peer's listener, so onLiveStart, onLiveStop and the other callbacks update the reported
 * roomState, and a main-looper timer compares it with the requested userId, currentRole, roomId
 * and connected fields. Calls are expected in the order setEngineParameter, initPeer, enterRoom,
 * then exitRoom or deinitPeer. An engine switch tears the peer down and rebuilds it through
 * onLiveStop and onLiveStart.
 */
package com.jalbetec.voicechat;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jalbetec.audio.SystemAudioInfo;
import com.jalbetec.audio.effect.MSAEParam;
import com.jalbetec.audio.effect.AccompanyMixer;
import com.jalbetec.callback.CompletionCallback;
import com.jalbetec.callback.ResultCallback;
import com.jalbetec.callback.VoiceChatEventListener;
import com.jalbetec.chat.ChatController;
import com.jalbetec.chat.ChatControllerImpl;
import com.jalbetec.log.LogManager;
import com.jalbetec.model.AccompanyParameter;
import com.jalbetec.model.LocalPreview;
import com.jalbetec.model.StreamerStreamEngineParameter;
import com.jalbetec.model.UserState;
import com.jalbetec.peer.BasePeerInterface;
import com.jalbetec.peer.PeerLiveStreamerListener;
import com.jalbetec.report.Reporter;
import com.jalbetec.util.AudioRouteHelper;
import com.jalbetec.util.LiveActionTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VoiceChatUser implements PeerLiveStreamerListener {
    private SystemAudioInfo systemAudioInfo;
    /**
     * Created only by initPeer through createPeer, and set to null by deinitPeer or releasePeer;
     * most methods check it and do nothing when it is null.
     */
    private BasePeerInterface peer;
    private Context context;
    private VoiceChatEventListener eventListener;
    private String userId;
    /**
     * Role passed to the last enterRoom, or the saved role after an engine switch; onLiveStart
     * writes it into roomState.
     */
    private int enterRole;
    /**
     * Requested role; it is 3 after construction and after resetRoomInfo.
     */
    private int currentRole;
    private String roomId;
    /**
     * Requested connection state, set true by enterRoom and false by resetRoomInfo; with
     * currentRole and roomId it forms the target that isRoomStateSynced checks against roomState.
     */
    private boolean connected;
    /**
     * Keys are user ids whose last reported role was 1; updateStreamerConnection removes the key
     * for any other role, so every stored value is 1.
     */
    private HashMap<String, Integer> connectedStreamers;
    /**
     * Used as a set of remote ids muted through muteRemoteAudio, and the stored 0 is never read;
     * onStreamerConnected replays these mutes for zego and bigo targets.
     */
    private HashMap<String, Integer> mutedRemoteUsers;
    /**
     * What the peer has reported, as opposed to the requested fields; filled by onLiveStart and
     * onUserRoleChanged, changed by muteLocalAudio, and cleared by resetConnectionState.
     */
    private UserState roomState = new UserState();
    /**
     * reconnectCount counts consecutive out-of-sync checks, maxReconnectCount of them are
     * tolerated, and reconnectInterval is the timer period in milliseconds.
     */
    private int maxReconnectCount;
    private int reconnectCount;
    private long reconnectInterval;
    private String streamInfo;
    private int latencyAdjust;
    private Handler mainHandler;
    private Runnable reconnectTask;

    private CompletionCallback accompanyListener;
    /**
     * Last known accompaniment state: play and resume set 1, pause sets 2, stop sets 4, the
     * controller's end listener sets 5, and 6 is the starting value that saveSwitchContext also
     * restores; playAccompany's peer branch treats 4, 5 and 6 as idle.
     */
    private int accompanyState;
    /**
     * Kept only in peer mode, where isAccompanyPlaying reads it instead of asking the controller.
     */
    private boolean accompanyPlaying;
    /**
     * Slot 0 holds the accompaniment path and slot 1 the guide path of a track queued in peer mode
     * while another was playing; handleAccompanyState starts it and empties both slots.
     */
    private String[] pendingAccompanyPaths = new String[2];

    /**
     * True sends audio and accompaniment calls to audioEngine and false sends them to the peer;
     * setEngineParameter and decideAudioEngineSwitch set it false for the zego and bigo targets
     * and true for any other.
     */
    private boolean useExternalAudioCapture;
    private boolean localMuted;
    /**
     * Set in onLiveStart and cleared by stopPeer; saveSwitchContext runs only while it is set.
     */
    private boolean peerRunning;
    /**
     * Set when playAccompany runs in external mode before audioEngine exists; setAudioEngineState
     * consumes it once the controller starts.
     */
    private boolean pendingAccompanyStart;
    /**
     * Created by startAudioEngine only in external mode while the reported role is 1, and
     * destroyed by stopAudioEngine.
     */
    private ChatController audioEngine;

    /**
     * Holds what must be restored after an engine switch (role, mutes, accompaniment paths, state,
     * position, volume); most setters write into it as well as acting at once.
     */
    private AccompanyParameter accompanyParam ;

    private StreamerStreamEngineParameter engineParameter;

    /**
     * Name of the engine initPeer builds; initPeer accepts only zego, so the constructor default
     * must be replaced through setEngineParameter or switchStreamEngine before initPeer is called.
     */
    private String streamEngineTarget;
    /**
     * Copied from the parameter's mode; 0 makes startAudioEngine pass true as the last argument of
     * startRecording.
     */
    private int engineMode;
    /**
     * Initial music volume given to each new controller.
     */
    private int defaultVolume;


    /**
     * Completion for the switch in progress, answered and cleared in onLiveStart.
     */
    private ResultCallback pendingSwitchCallback;
    /**
     * True from switchStreamEngine until the rebuilt peer reports onLiveStart; onLiveStop,
     * onLiveStart and muteLocalAudio branch on it.
     */
    private boolean streamEngineSwitching;
    /**
     * 0 when a switch keeps the capture mode, 1 when it goes from external capture to the peer, 2
     * when it goes from the peer to external capture; decided before the switch and reset to 0
     * after the resume step.
     */
    private int audioEngineSwitch;

    /**
     * Only sets defaults: no peer exists until initPeer, and the log opened here is closed by
     * deinitPeer.
     */
    public VoiceChatUser() {

        accompanyParam = new AccompanyParameter();

        engineParameter = new StreamerStreamEngineParameter();

        // Starting at 6 lets the first peer-mode playAccompany play directly instead of queueing.
        accompanyState = 6;
        accompanyPlaying = false;
        streamEngineSwitching = false;
        audioEngineSwitch = 0;
        peerRunning = false;
        pendingAccompanyStart = false;
        enterRole = 3;
        currentRole = 3;

        maxReconnectCount = 5;
        reconnectCount = 0;
        // 5 * 1000 gives 5000 ms between reconnect checks.
        reconnectInterval = 5 * 1000;
        connectedStreamers = new HashMap<>();
        connected = false;
        mutedRemoteUsers = new HashMap<>();
        streamInfo = "";
        defaultVolume = 50;
        useExternalAudioCapture = true;

        streamEngineTarget = "zorro";

        mainHandler = new Handler(Looper.getMainLooper());
        // Reposts itself before checking, so a check repeats every reconnectInterval; because the
        // repost comes first, an exitRoom inside reconnectPeer cancels it through
        // stopReconnectTimer's removeCallbacks.
        reconnectTask = new Runnable() {
            @Override
            public void run() {
                mainHandler.postDelayed(this, reconnectInterval);
                reconnectPeer();
            }
        };
        latencyAdjust = 0;
        engineMode = 1;

        LogManager.setDebugEnabled(true);
        LogManager.open("vocal_ms");
    }

    /**
     * Runs on each timer tick. A synced tick resets the failure count; an unsynced one counts, and
     * once the count exceeds maxReconnectCount the room is left and onConnectionLost is raised.
     * With the defaults the first tick comes 500 ms after onLiveStart and the rest every 5000 ms,
     * so if the first tick already fails, the sixth unsynced tick in a row ends the session at
     * 25.5 s.
     */
    private void reconnectPeer() {
        if (isRoomStateSynced()) {
            // 检查连接状态
            reconnectCount = 0;
        } else {
            // 重连
            LogManager.info("VoiceChatUser", "reconnect");
            LiveActionTracker.instance.track("party", "reconnect");

            LogManager.info("VoiceChatUser", "reconnect: roomId: [" + roomState.getRoomId() + "->" + roomId + "], role: [" + roomState.getRole() + "->" + currentRole + "], connected: [" + roomState.getConnected() + "->" + connected + "]");

            reconnectCount++;
            // Greater-than: with maxReconnectCount 5, five failures are tolerated and the sixth
            // leaves the room.
            if (reconnectCount > maxReconnectCount) {
                // exitRoom stops this timer and releases the peer before the listener is told;
                // without a listener the room is still left.
                exitRoom();
                if (eventListener != null) {
                    LogManager.info("VoiceChatUser", "reconnect_onConnectionLost");
                    LiveActionTracker.instance.track("party", "reconnect_onConnectionLost");

                    eventListener.onConnectionLost();
                    Reporter.INSTANCE.onConnectionLost();
                }
            } else {
                // The only repair tried: when the peer reports a live connection with a different
                // role, ask it again for the requested role. Other mismatches, such as a roomState
                // reset by onLiveStop, only count toward the limit.
                if (roomState.getConnected() && currentRole != roomState.getRole() && peer != null) {
                    LogManager.info("VoiceChatUser", "reconnect_switchRole mRole=" + currentRole);
                    LiveActionTracker.instance.track("party", "reconnect_switchRole", "mRole=" + currentRole);

                    peer.switchRole(currentRole);
                }
            }
        }
    }

    /**
     * Read only when startAudioEngine creates a controller, so it must be set before the
     * controller starts to take effect.
     */
    public void setLatencyAdjust(int latencyAdjust) {
        this.latencyAdjust = latencyAdjust;
        LogManager.info("VoiceChatUser", "setLatency latencyAdjust=" + this.latencyAdjust);
    }

    /**
     * Given to startRecording; if it is unset, enterRoom builds a default from the stored context.
     */
    public void setSystemAudioInfo(SystemAudioInfo audioDeviceInfo) {
        systemAudioInfo = audioDeviceInfo;
        LogManager.info("VoiceChatUser", "setSystemAudioInfo");
    }

    public void setEventListener(VoiceChatEventListener eventListener) {
        this.eventListener = eventListener;
    }

    // 取远端喇叭列表
    public ArrayList<String> getAudioSpeakers() {
        // Returns a new empty list, not null, when there is no peer.
        if (peer != null) return peer.getAudioSpeakers();
        return new ArrayList<>();
    }

    // 静音开关
    public void setVoiceMute(int mute) {
        // mute is 1 to mute. The flag goes into accompanyParam before anything else, so a
        // controller created later or an engine switch can reapply it even when nothing is live
        // now.
        LogManager.info("VoiceChatUser", "setVoiceMute mute:" + mute + " useExternalAudioCapture:" + useExternalAudioCapture
                + " audioRecordingController isEmpty:" + (audioEngine == null));

        accompanyParam.voiceMuted = (mute == 1);

        if (useExternalAudioCapture) {
            if (audioEngine != null) {
                LiveActionTracker.instance.track("party", "setVoiceMute", "mute=" + mute);

                audioEngine.setMute(mute);
            }
        }else {
            // Peer mode gets volume instead of a mute call: 1 becomes 0 and any other value
            // becomes 100, e.g. mute=0 gives volume 100.
            mute = (mute == 1) ? 0 : 100;
            if (peer != null) {
                peer.setVoiceVolume(mute);
            }
        }
    }

    // 麦克风静音状态
    public boolean isVoiceMuted() {

        return accompanyParam.voiceMuted;
    }

    public String getRoomId() {
        return roomId;
    }
    // 初始化
    public boolean initPeer(Context context, String userId) {
        // Builds a peer only when none exists, so a second call with another userId changes
        // nothing and still returns true. Any target other than zego throws
        // IllegalArgumentException before any field changes. The new peer gets this object as
        // listener and the current engineParameter before init, and pendingAccompanyStart is
        // cleared.
        LogManager.info("VoiceChatUser", "init basePeer isEmpty:" + (peer == null) + " userId:" + userId + " streamEngineTarget:" + streamEngineTarget);
        if (peer == null) {
            switch (streamEngineTarget) {
                case "3T": {
                    throw new IllegalArgumentException("target " + streamEngineTarget + " is unsupported!");
                }
                case "bigo": {
                    throw new IllegalArgumentException("target " + streamEngineTarget + " is unsupported!");
                }
                case "zego": {
                    peer = createPeer("com.jalbetec.peer.zego.ZegoPeer");
                    LiveActionTracker.instance.track("party", "init", "engineType=" + engineParameter.singleStreamerEngineType);

                    break;
                }
                case "zorro": {
                    throw new IllegalArgumentException("target " + streamEngineTarget + " is unsupported!");
                }
                default:
                    throw new IllegalArgumentException("streamEngineTarget is illegal!");
            }
            peer.setPeerLiveStreamerListener(this);
            peer.setStreamerStreamEngineParameter(engineParameter);
            peer.init(context, userId);
            // context and userId are stored only when a new peer is built; enterRoom,
            // startAudioEngine and the rebuild in onLiveStop reuse them.
            this.context = context;
            this.userId = userId;
            this.pendingAccompanyStart = false;
        }

        return true;
    }

    public void deinitPeer() {
        // Unlike exitRoom it does not leave the room or stop the controller or timer; it only
        // drops the peer and closes the log opened by the constructor, the latter even when no
        // peer exists.
        LogManager.info("VoiceChatUser", "deinit basePeer isEmpty:" + (peer == null));
        if (peer != null) {
            LiveActionTracker.instance.track("party", "deinit");

            peer.deinit();
            peer = null;
        }
        LogManager.close();
    }

    public void enterRoom(int role, String roomId, ViewGroup viewGroup) {
        // Records the request first, then returns early when roomState already matches it, so a
        // repeated call for the same room and role does nothing. After exitRoom the peer is null,
        // so this does nothing until initPeer runs again. The join is confirmed later in
        // onLiveStart, which uses enterRole.
        LogManager.info("VoiceChatUser", "enterRoom userId=" + userId + " role=" + role + " roomId=" + roomId + " basePeer isEmpty:" + (peer == null));

        if (peer != null) {
            // Uses the stored userId, not a parameter; after exitRoom it is "0" until initPeer
            // stores a new one.
            updateRoomState(userId, role, roomId, true);

            if (isRoomStateSynced()) {
                // room status already connected, ignore
                return;
            }

            LiveActionTracker.instance.track("party", "enterRoom", "userId=" + userId, "role=" + role, "roomId=" + roomId);

            if (systemAudioInfo == null) {
                systemAudioInfo = new SystemAudioInfo(context);
            }
            this.roomId = roomId;
            enterRole = role;
            peer.enterRoom(role, roomId);
            Reporter.INSTANCE.start(peer, engineParameter);
        }
    }

    public void exitRoom() {
        // Order matters: the switch flag is cleared first so a stop callback caused by
        // peer.exitRoom takes the normal-stop path; accompaniment is stopped while the peer still
        // exists so peer mode can reach it; the peer is released last. After this, initPeer is
        // needed before enterRoom works again.
        streamInfo = "";
        streamEngineSwitching = false;

        stopAudioEngine();
        stopAccompany();
        stopReconnectTimer();

        LogManager.info("VoiceChatUser", "exitRoom basePeer isEmpty:" + (peer == null));
        stopPeer();
        resetRoomInfo();

        releasePeer();

        if (context != null) {
            AudioRouteHelper.routeAudio(context, AudioManager.MODE_NORMAL);
        }
        Reporter.INSTANCE.release();
    }

    /**
     * Resets only the requested side, to disconnected with role 3 and room "0"; roomState is
     * cleared separately by resetConnectionState when the peer reports onLiveStop.
     */
    private void resetRoomInfo() {
        userId = "0";
        currentRole = 3;
        roomId = "0";
        connected = false;
    }

    /**
     * True when requested and reported connection, role and room all agree; it calls equals on
     * roomId, which enterRoom sets before the first check.
     */
    private boolean isRoomStateSynced() {
        return connected == roomState.getConnected()
                && currentRole == roomState.getRole()
                && roomId.equals(roomState.getRoomId());
    }

    public void switchRole(int role) {
        // The role always goes into accompanyParam so an engine switch rebuilds the peer with it.
        // currentRole changes only when a peer exists and the role differs, and the peer is asked
        // to switch only when both requested and reported state are connected. If the peer is not
        // connected yet the role stays requested, and reconnectPeer asks for it once roomState
        // reports a connection with another role.
        LogManager.info("VoiceChatUser", "switchRole connected=" + connected + " innerConnected=" + roomState.getConnected() + " mRole=" + currentRole + " inputRole=" + role + " basePeer isEmpty:" + (peer == null));

        LiveActionTracker.instance.track("party", "switchRole", "connected=" + connected, "innerConnected=" + roomState.getConnected(), "mRole=" + currentRole, "inputRole=" + role);
        this.accompanyParam.role = role;
        if (peer != null && currentRole != role) {
            currentRole = role;
            if (connected && roomState.getConnected()) {
                LogManager.info("VoiceChatUser", "switchRole mRole=" + currentRole);

                LiveActionTracker.instance.track("party", "switchRole", "role=" + role);

                peer.switchRole(role);
            }
        }
    }


    /**
     * Checks the target against getSupportedStreamEngines; a rejected name reports failure and
     * sets the target to "unknown". While a switch is running, the same target only replaces the
     * pending callback, so only the latest caller hears the result, and another target clears the
     * switch state and reports failure. Otherwise the target and callback are stored and the
     * switch starts; success is reported later from onLiveStart.
     */
    public void switchStreamEngine(String toStreamEngine, ResultCallback completion) {

        LiveActionTracker.instance.track("party", "switchStreamEngine_VoiceChatUser", "streamType=" + toStreamEngine, "objIsEmpty=" + (completion == null));
        LogManager.info("VoiceChatUser", "switchStreamEngine toStreamEngine=" + toStreamEngine + ", objIsEmpty=" + (completion == null));

        // 先用逻辑判断有效性
        if (toStreamEngine == null || toStreamEngine.isEmpty() || !getSupportedStreamEngines().contains(toStreamEngine)) {
            if (completion != null) {
                LiveActionTracker.instance.track("party", "switchStreamEngine_Error_VoiceChatUser", "info=invalid_stream_engine", "streamType=" + toStreamEngine);
                LogManager.info("VoiceChatUser", "switchStreamEngine error, toStreamEngine=" + toStreamEngine + ", info=invalid_stream_engine");

                completion.onResult(false, toStreamEngine, "invalid_stream_engine");
            }
            this.streamEngineSwitching = false;
            this.streamEngineTarget = "unknown";
        } else {
            // 如果正在切换
            if (this.streamEngineSwitching) {
                if (toStreamEngine.equals(this.streamEngineTarget)) {
                    LiveActionTracker.instance.track("party", "switchStreamEngine_Warn_VoiceChatUser", "info=switch_to_same_streamType", "streamType=" + toStreamEngine);
                    LogManager.info("VoiceChatUser", "switchStreamEngine warn, toStreamEngine=" + toStreamEngine + ", info=switch_to_same_streamType");

                    // 切换到同样的流引擎，直接返回
                    this.pendingSwitchCallback = completion;
                    return;
                } else {
                    this.streamEngineSwitching = false;
                    this.streamEngineTarget = "unknown";
                    if (completion != null) {
                        LiveActionTracker.instance.track("party", "switchStreamEngine_Error_VoiceChatUser", "info=switch_other_stream_when_switching", "streamType=" + this.streamEngineTarget);
                        LogManager.info("VoiceChatUser", "switchStreamEngine error, toStreamEngine=" + this.streamEngineTarget + ", info=switch_other_stream_when_switching");

                        completion.onResult(false, toStreamEngine, "switching_to_" + this.streamEngineTarget);
                    }
                    return;
                }
            }
            else {
                this.streamEngineTarget = toStreamEngine;
                this.pendingSwitchCallback = completion;
                this.streamEngineSwitching = true;

                applyStreamEngineSwitch();
            }

        }
    }

    /**
     * First half of the switch. The capture mode is decided before saving because
     * saveSwitchContext branches on audioEngineSwitch. stopPeer makes the peer leave, and its
     * onLiveStop, seeing streamEngineSwitching, releases and rebuilds the peer.
     */
    private void applyStreamEngineSwitch() {
        // 判断音效引擎切换状态
        decideAudioEngineSwitch();
        // 保存当前状态变量，切换流引擎
        if (this.peerRunning) {
            saveSwitchContext();
        }
        // 停止当前流引擎
        stopPeer();
    }

    private void decideAudioEngineSwitch() {
        // Derives the new useExternalAudioCapture from streamEngineTarget and encodes the change:
        // for example, an old target of zorro (true) switching to zego (false) gives 1, and zego
        // to zego gives 0.
        LiveActionTracker.instance.track("party", "decideAvEngineSwitchState_VoiceChatUser", "streamType=" + this.streamEngineTarget);
        LogManager.info("VoiceChatUser", "decideAvEngineSwitchState streamEngineTarget=" + this.streamEngineTarget);

        boolean preState = this.useExternalAudioCapture;
        boolean nextState;
        // 引擎本身由streamEngineTarget判断
        if (this.streamEngineTarget.equals("zego") || this.streamEngineTarget.equals("bigo")) {
            this.useExternalAudioCapture = false;
        } else {
            this.useExternalAudioCapture = true;
        }
        nextState = this.useExternalAudioCapture;
        if (preState == nextState) {
            this.audioEngineSwitch = 0;
        }
        else if (preState == true && nextState == false) {
            this.audioEngineSwitch = 1;
        }
        else if (preState == false && nextState == true) {
            this.audioEngineSwitch = 2;
        }
        LiveActionTracker.instance.track("party", "decideAvEngineSwitchState_VoiceChatUser_res", "audioEngineSwitch=" + audioEngineSwitch);
        LogManager.info("VoiceChatUser", "decideAvEngineSwitchState_res audioEngineSwitch=" + audioEngineSwitch);
    }

    /**
     * Clears peerRunning even when there is no peer, so a later switch skips saving context.
     */
    private void stopPeer() {
        LiveActionTracker.instance.track("party", "stopPeer_VoiceChatUser", "objIsEmpty=" + (this.peer == null));
        LogManager.info("VoiceChatUser", "stopPeer objIsEmpty=" + (this.peer == null));

        this.peerRunning = false;
        if (peer != null) {
            peer.exitRoom();
        }
    }

    /**
     * Snapshots what the resume step needs. For 1 the position is read from the controller before
     * it is destroyed; for 2 it is read from the peer, which until now handled accompaniment. In
     * both cases accompanyState goes back to 6.
     */
    private void saveSwitchContext() {
        LiveActionTracker.instance.track("party", "saveStreamEngineSwitchContext_VoiceChatUser audioEngineSwitch=" + audioEngineSwitch, "accompanyState=" + accompanyState);
        LogManager.info("VoiceChatUser", "saveStreamEngineSwitchContext audioEngineSwitch=" + audioEngineSwitch + ", accompanyState=" + accompanyState);

        // accompanyParam carries the switch state: role, localMuted and voiceMuted. onLiveStop and
        // streamEngineContextResume read them back.
        this.accompanyParam.role = currentRole;
        this.accompanyParam.localMuted = localMuted;
        this.accompanyParam.voiceMuted = isVoiceMuted();

        switch (audioEngineSwitch) {
            // Capture mode unchanged: any controller is kept and given push type 0 until
            // configNativeAudioStream sets the type for the new target after the rebuild.
            case 0:
                if (this.audioEngine != null) {
                    this.audioEngine.setPushStreamType(0);
                }
                break;
            case 1: {
                this.accompanyParam.accompanyState = this.accompanyState;
                if(this.audioEngine != null){
                    this.accompanyParam.accompanyPosition = this.audioEngine.getCurrentPosition();
                }
                else{
                    this.accompanyParam.accompanyPosition = 0;
                }
                // 6 rather than the saved state, so the replay in peer mode passes playAccompany's
                // idle check and plays directly.
                this.accompanyState = 6;
                stopAudioEngine();
            }
            break;

            case 2: {
                this.accompanyParam.accompanyState = this.accompanyState;
                this.accompanyParam.accompanyPosition = this.peer.getAccompanyPosition();
                this.accompanyState = 6;
            }
            break;

            default:
                break;
        }
        LiveActionTracker.instance.track("party", "saveStreamEngineSwitchContext_VoiceChatUser_res", "info=" + this.accompanyParam.toJsonObject().toString());
        LogManager.info("VoiceChatUser", "saveStreamEngineSwitchContext_res info=" + this.accompanyParam.toJsonObject().toString());
    }

    //推流参数
    public void setEngineParameter(StreamerStreamEngineParameter param) {
        // Replaces the parameter object and derives target, mode and capture mode from it without
        // recording a switch; it shapes the next initPeer and startAudioEngine, while a peer
        // already built keeps the object it was given.
        engineParameter = param;
        streamEngineTarget = param.singleStreamerEngineType;
        engineMode = engineParameter.mode;
        if (this.streamEngineTarget.equals("zego") || this.streamEngineTarget.equals("bigo")) {
            this.useExternalAudioCapture = false;
        } else {
            this.useExternalAudioCapture = true;
        }
    }

    public StreamerStreamEngineParameter getEngineParameter() {
        return engineParameter;
    }

    public String getStreamEngineType() {
        if (peer != null) {
            return peer.getStreamEngineType();
        }
        return "";
    }

    public String getStreamEngineSDKVersion() {
        if (peer != null) {
            return peer.getStreamEngineSDKVersion();
        }
        return "";
    }

    /**
     * The given room id is passed through as is; it is not compared with the current room.
     */
    public void kick(String roomId, String userId) {
        LogManager.info("VoiceChatUser", "kick roomId=" + roomId + " userId=" + userId + " basePeer isEmpty:" + (peer == null));
        if (peer != null) {
            LogManager.info("VoiceChatUser", "kick userId=" + userId);

            LiveActionTracker.instance.track("party", "kick", "userId=" + userId);

            peer.kick(roomId, userId);
        }
    }


    // 本地音频静音
    public void muteLocalAudio(boolean mute) {
        // Skips when roomState already holds the value, except during a switch, where
        // streamEngineContextResume must push it to the new peer even when unchanged. The value
        // also goes into roomState so onLiveStart can push it to the peer after connecting.
        if (roomState.getMute() == mute && !streamEngineSwitching) {
            //同状态，无需操作
            return;
        }

        // Kept in accompanyParam.localMuted so an engine switch can restore it.
        this.accompanyParam.localMuted = mute;

        localMuted = mute;
        roomState.setMute(mute);
        LogManager.info("VoiceChatUser", "muteLocalAudio userId=" + userId + " mute=" + mute + " basePeer isEmpty:" + (peer == null));
        LiveActionTracker.instance.track("party", "muteLocalAudio", "userId=" + userId + "mute=" + mute + "objIsEmpty=" + (peer == null));

        if (peer != null) {
            peer.muteLocalAudio(mute);
        }

        if (eventListener != null) {
            eventListener.onLocalMuteChanged(mute);
        }
    }

    // 远端音频静音
    public void muteRemoteAudio(String userId, boolean mute) {
        // Ignored without a peer, for an empty id, or for the local user. The set of muted ids is
        // updated only when the call reaches the peer, and onStreamerConnected later reapplies it.
        LogManager.info("VoiceChatUser", "muteRemoteAudio userId=" + userId + " mute=" + mute + " objIsEmpty=" + (peer == null));
        LiveActionTracker.instance.track("party", "muteRemoteAudio", "mute=" + mute + "objIsEmpty=" + (peer == null));

        if (peer != null && !TextUtils.isEmpty(userId) && !userId.equals(this.userId)) {
            peer.muteRemoteAudio(userId, mute);

            if (mute) {
                mutedRemoteUsers.put(userId, 0);
            } else {
                mutedRemoteUsers.remove(userId);
            }
        }
    }

    // 伴奏
    public boolean playAccompany(String accompanyPath, String guidePath) {
        // Returns true when playback started or was queued. It returns false in external mode when
        // no controller exists yet, where the start is deferred through pendingAccompanyStart, and
        // in peer mode when there is no peer. In external mode the state becomes 1 even for an
        // empty path, which is then not played.
        LiveActionTracker.instance.track("party", "playAccompany_VoiceChatUser",
            "accompanyPath=" + accompanyPath, "guidePath=" + guidePath, "accompanyState=" + accompanyState, "useExternalAudioCapture=" + useExternalAudioCapture);
        LogManager.info("VoiceChatUser", "playAccompany accompanyPath=" + accompanyPath + ", guidePath=" + guidePath + ", accompanyState=" + accompanyState + ", useExternalAudioCapture=" + useExternalAudioCapture);
        accompanyParam.accompanyPath = accompanyPath;
        accompanyParam.guidePath = guidePath;

        accompanyParam.accompanyState = 1;
        if (useExternalAudioCapture) {
            accompanyState = 1;

            if (audioEngine != null) {
                // 音效引擎处理
                LiveActionTracker.instance.track("party", "playAccompany_VoiceChatUser_ControllerDoAction");
                LogManager.info("VoiceChatUser", "playAccompany ControllerDoAction" + " accompanyPath:" + accompanyPath);
                if (!TextUtils.isEmpty(accompanyPath)) {
                    audioEngine.playBackgroundMusic(accompanyPath);
                }
                return true;
            } else {
                // 延迟到进入房间以后再播放
                pendingAccompanyStart = true;
            }
        } else {
            // 4, 5 and 6 count as idle, so the track starts at once; any other state, such as 1 or
            // 2, goes to the queueing branch.
            if (accompanyState == 6
                    || accompanyState == 4
                    || accompanyState == 5) {
                // 当前处于播放等待或者结束播放状态，直接播放
                accompanyState = 1;
                accompanyPlaying = true;

                if (peer != null) {
                    // Peer伴奏处理
                    LiveActionTracker.instance.track("party", "playAccompany_VoiceChatUser_PeerDoAction");
                    LogManager.info("VoiceChatUser", "playAccompany PeerDoAction");

                    peer.playAccompany(accompanyPath, guidePath);
                    return true;
                }
            } else {
                // 当前处于播放状态, 停止当前播放，然后播放新的文件
                pendingAccompanyPaths[0] = accompanyPath;
                pendingAccompanyPaths[1] = guidePath;

                stopAccompany();
                return true;
            }
        }

        return false;
    }

    /**
     * Sets state 4 in both places before delegating; a track queued in pendingAccompanyPaths waits
     * for the peer's onAccompanyStop, not for this assignment.
     */
    public void stopAccompany() {
        LiveActionTracker.instance.track("party", "stopAccompany_VoiceChatUser", "useExternalAudioCapture=" + useExternalAudioCapture);
        LogManager.info("VoiceChatUser", "stopAccompany useExternalAudioCapture=" + useExternalAudioCapture);

        this.accompanyParam.accompanyState = 4;
        accompanyState = 4;
        if (useExternalAudioCapture) {
            if (audioEngine != null) {
                // 音效引擎处理
                LiveActionTracker.instance.track("party", "stopAccompany_VoiceChatUser_ControllerDoAction");
                LogManager.info("VoiceChatUser", "stopAccompany ControllerDoAction");

                audioEngine.stopBackgroundMusic();
            }
        } else {
            LiveActionTracker.instance.track("party", "stopAccompany_VoiceChatUser_PeerDoAction");
            LogManager.info("VoiceChatUser", "stopAccompany PeerDoAction");
            accompanyPlaying = false;

            if (peer != null) {
                // Peer伴奏处理
                peer.stopAccompany();
            }
        }
    }

    /**
     * Records state 2 so saveSwitchContext and the resume step can recreate a paused track.
     */
    public void pauseAccompany() {
        LiveActionTracker.instance.track("party", "pauseAccompany_VoiceChatUser", "useExternalAudioCapture=" + useExternalAudioCapture);

        this.accompanyParam.accompanyState = 2;
        accompanyState = 2;
        LogManager.info("VoiceChatUser", "pauseAccompany useExternalAudioCapture=" + useExternalAudioCapture);
        if (useExternalAudioCapture) {
            if (audioEngine != null) {
                audioEngine.pauseBackgroundMusic();
            }
        } else {
            accompanyPlaying = false;

            if (peer != null) {
                peer.pauseAccompany();
            }
        }
    }

    /**
     * Records state 1 in both places so a later switch replays the track as playing.
     */
    public void resumeAccompany() {
        LiveActionTracker.instance.track("party", "resumeAccompany_VoiceChatUser", "useExternalAudioCapture=" + useExternalAudioCapture);
        LogManager.info("VoiceChatUser", "resumeAccompany useExternalAudioCapture=" + useExternalAudioCapture);
        accompanyParam.accompanyState = 1;
        accompanyState = 1;
        if (useExternalAudioCapture) {
            if (audioEngine != null) {
                audioEngine.resumeBackgroundMusic();
            }
        } else {
            accompanyPlaying = true;

            if (peer != null) {
                peer.resumeAccompany();
            }
        }
    }

    /**
     * Returns 0 when the object for the current mode is missing.
     */
    public long getAccompanyPosition() {
        if (useExternalAudioCapture) {
            if (audioEngine != null) {
                return audioEngine.getCurrentPosition();
            }
        } else {
            if (peer != null) {
                return peer.getAccompanyPosition();
            }
        }
        return 0;
    }

    public void setAccompanyPosition(long accompanyPosition) {
        LiveActionTracker.instance.track("party", "setAccompanyPosition_VoiceChatUser", "position=" + accompanyPosition, "useExternalAudioCapture=" + useExternalAudioCapture);
        LogManager.info("VoiceChatUser", "setAccompanyPosition accompanyPosition=" + accompanyPosition + ", useExternalAudioCapture=" + useExternalAudioCapture);

        if (useExternalAudioCapture) {
            if (audioEngine != null) {
                audioEngine.seekTo(accompanyPosition);
            }
        } else {
            if (peer != null) {
                peer.setAccompanyPosition(accompanyPosition);
            }
        }
    }

    /**
     * Returns -1 when neither the controller nor the peer for the current mode is available.
     */
    public long getAccompanyDuration() {
        LiveActionTracker.instance.track("party", "setAccompanyPosition_VoiceChatUser", "useExternalAudioCapture=" + useExternalAudioCapture);
        LogManager.info("VoiceChatUser", "setAccompanyPosition useExternalAudioCapture=" + useExternalAudioCapture);

        if (useExternalAudioCapture) {
            if (audioEngine != null) {
                return audioEngine.getDuration();
            }
        } else {
            if (peer != null) {
                return peer.getAccompanyDuration();
            }
        }
        return -1;
    }

    /**
     * Returns an int as the controller does: in peer mode 1 or 0 from accompanyPlaying, and 0 in
     * external mode when no controller exists.
     */
    public int isAccompanyPlaying() {
        int ret = 0;
        LogManager.info("VoiceChatUser", "accompanyIsPlaying IN");
        if (useExternalAudioCapture) {
            if (audioEngine != null) {
                ret = audioEngine.isBackgroundMusicPlaying();
            }
        } else {
            ret = accompanyPlaying ? 1 : 0;
        }
        LogManager.info("VoiceChatUser", "accompanyIsPlaying OUT ret=" + ret);
        return ret;
    }

    /**
     * The listener's onComplete comes from handleAccompanyState for peer state 5, or from the end
     * listener set in startAudioEngine.
     */
    public void setAccompanyStateListener(CompletionCallback completion) {
        LiveActionTracker.instance.track("party", "setAccompanyStateListener_VoiceChatUser", "objIsEmpty=" + (this.accompanyListener == null));
        LogManager.info("VoiceChatUser", "setAccompanyStateListener objIsEmpty=" + (this.accompanyListener == null));

        this.accompanyListener = completion;
    }

    /**
     * The volume is stored before delegating so an engine switch can restore it.
     */
    public void setAccompanyVolume(int volume) {
        LiveActionTracker.instance.track("party", "setAccompanyVolume_VoiceChatUser", "useExternalAudioCapture=" + useExternalAudioCapture, "volume=" + volume);
        LogManager.info("VoiceChatUser", "setAccompanyVolume useExternalAudioCapture=" + useExternalAudioCapture + ", volume=" + volume);
        this.accompanyParam.accompanyVolume = volume;

        if (useExternalAudioCapture) {
            if (audioEngine != null) {
                // 音效引擎处理
                LiveActionTracker.instance.track("party", "setAccompanyVolume_VoiceChatUser_ControllerDoAction");
                LogManager.info("VoiceChatUser", "setAccompanyVolume ControllerDoAction");
                audioEngine.setMusicVolume(volume);
            }
        } else {
            if (peer != null) {
                // Peer伴奏处理
                LiveActionTracker.instance.track("party", "setAccompanyVolume_VoiceChatUser_PeerDoAction");
                LogManager.info("VoiceChatUser", "setAccompanyVolume PeerDoAction");
                peer.setAccompanyVolume(volume);
            }
        }
    }

    /**
     * In external mode the URL only becomes the controller's background-music path; in peer mode
     * the peer plays it.
     */
    public void playSound(String url) {
        LiveActionTracker.instance.track("party", "playSound_VoiceChatUser", "url=" + url);
        LogManager.info("VoiceChatUser", "playSound SoundEffectPath=" + url);

        if (useExternalAudioCapture) {
            if (audioEngine != null) {
                // 音效引擎处理
                audioEngine.setBackgroundMusicPath(url);
            }
        } else {
            // Peer伴奏处理
            if (peer != null) {
                peer.playSound(url);
            }
        }
    }

    /**
     * Builds a new list on each call, holding only zego; switchStreamEngine rejects any target not
     * in it.
     */
    public static List<String> getSupportedStreamEngines() {
        ArrayList<String> supportedStreamEngines = new ArrayList<>();
        supportedStreamEngines.add("zego");
        return supportedStreamEngines;
    }

    /**
     * Loads the class by name and calls its no-argument constructor. Any failure, including a
     * class that is not a BasePeerInterface, prints the stack trace and ends in
     * IllegalArgumentException, so null is never returned.
     */
    public BasePeerInterface createPeer(String streamEngineName) {
        try {
            Class<?> clz = Class.forName(streamEngineName);
            Object object = clz.newInstance();
            return (BasePeerInterface) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new IllegalArgumentException("Instantiation " + streamEngineName + " failed!");
    }


    @Override
    public void onLiveStart(String streamType, String streamInfo, String roomId) {
        // The peer's start callback, ignored after releasePeer. During a switch it restores the
        // saved context, answers the pending callback with roomId as the message, and ends the
        // switch. Otherwise it records the connection with enterRole, adds the local user when
        // that role is 1, pushes the remembered local mute, starts or stops the controller, and
        // starts the reconnect timer.
        LogManager.info("VoiceChatUser", "onLiveStart streamType=" + streamType + " userId=" + this.userId + " roomId=" + this.roomId + " streamInfo=" + streamInfo);
        LiveActionTracker.instance.track("party", "onLiveStart", "streamType=" + streamType, "userId=" + this.userId, "roomId=" + this.roomId);

        if (peer == null) return;

        peerRunning = true;

        if (streamEngineSwitching) {
            // 流引擎切换回调
            streamEngineContextResume();
            if (pendingSwitchCallback != null) {
                pendingSwitchCallback.onResult(true, streamType, roomId);
                pendingSwitchCallback = null;
            }
            streamEngineSwitching = false;

        } else {
            updateConnectionState(this.userId, enterRole, this.roomId, true);
            updateStreamerConnection(this.userId, enterRole);
            peer.muteLocalAudio(roomState.getMute());

            setAudioEngineState();
            startReconnectTimer();

            if (eventListener != null) {
                eventListener.onUserJoined(this.userId, enterRole, this.roomId);
            }
        }
    }

    /**
     * Unlike startAudioEngine, which leaves the push type alone for other targets, this sets -1
     * for any target other than zorro or 3T.
     */
    private void configNativeAudioStream(String streamType) {
        LiveActionTracker.instance.track("party", "configNativeAudioStream_VoiceChatUser", "streamType=" + streamType, "objIsEmpty=" + (this.audioEngine == null));
        LogManager.info("VoiceChatUser", "configNativeAudioStream streamType=" + streamType + ", objIsEmpty=" + (this.audioEngine == null));

        if (this.audioEngine != null) {
            switch (streamType) {
                case "zorro":
                    this.audioEngine.setPushStreamType(2);
                    break;
                case "3T":
                    this.audioEngine.setPushStreamType(1);
                    break;
                default:
                    this.audioEngine.setPushStreamType(-1);
                    break;

            }
        }
    }


    private void streamEngineContextResume() {
        // Second half of the switch, run from onLiveStart. For 1 the peer now handles
        // accompaniment: the track is replayed, seeked to the saved position and paused again if
        // the saved state was 2, then mutes and volume are reapplied through the public setters so
        // they reach the peer. For 2 the controller starts first so those setters find it. For 0
        // only the push type is refreshed.
        LiveActionTracker.instance.track("party", "streamEngineContextResume_VoiceChatUser audioEngineSwitch=" + audioEngineSwitch, "accompanyState=" + accompanyParam.accompanyState);
        LogManager.info("VoiceChatUser", "streamEngineContextResume audioEngineSwitch=" + audioEngineSwitch + ", accompanyState=" + accompanyParam.accompanyState);
        switch (audioEngineSwitch) {

            case 1: {
                // NATIVE->SDK
                if (this.accompanyParam.accompanyState == 1) {
                    this.playAccompany(this.accompanyParam.accompanyPath, this.accompanyParam.guidePath);
                    this.setAccompanyPosition(this.accompanyParam.accompanyPosition);
                } else if (this.accompanyParam.accompanyState == 2) {
                    this.playAccompany(this.accompanyParam.accompanyPath, this.accompanyParam.guidePath);
                    this.setAccompanyPosition(this.accompanyParam.accompanyPosition);
                    this.pauseAccompany();
                }
                this.muteLocalAudio(this.accompanyParam.localMuted);
                this.setVoiceMute(accompanyParam.voiceMuted ? 1 : 0);
                this.setAccompanyVolume(this.accompanyParam.accompanyVolume);
                this.onAudioModeChanged(accompanyParam.voiceVolume);
                this.onEngineModeChanged(accompanyParam.guideVolume);
                this.onAudioEffectParam(accompanyParam.mixer, accompanyParam.effectParam);
                onLocalMuteChanged(accompanyParam.enabled);

            }
            break;

            case 2: {
                // SDK->NATIVE
                this.startAudioEngine(streamEngineTarget);
                if (this.accompanyParam.accompanyState == 1) {
                    this.playAccompany(this.accompanyParam.accompanyPath, this.accompanyParam.guidePath);
                    this.setAccompanyPosition(this.accompanyParam.accompanyPosition);
                } else if (this.accompanyParam.accompanyState == 2) {
                    this.playAccompany(this.accompanyParam.accompanyPath, this.accompanyParam.guidePath);
                    this.setAccompanyPosition(this.accompanyParam.accompanyPosition);
                    this.pauseAccompany();
                }
                this.setAccompanyVolume(this.accompanyParam.accompanyVolume);

                this.onAudioModeChanged(accompanyParam.voiceVolume);
                this.onEngineModeChanged(accompanyParam.guideVolume);
                this.onAudioEffectParam(accompanyParam.mixer, accompanyParam.effectParam);
                onLocalMuteChanged(accompanyParam.enabled);
            }
            break;

            case 0:
                this.configNativeAudioStream(this.streamEngineTarget);
                break;


            default:
                break;
        }
        // Reset so the next switch decides afresh and this transition is not replayed.
        audioEngineSwitch = 0;
        LiveActionTracker.instance.track("party", "streamEngineContextResume_VoiceChatUser_res", "info=" + accompanyParam.toJsonObject().toString());
        LogManager.info("VoiceChatUser", "streamEngineContextResume_res info=" + accompanyParam.toJsonObject().toString());
    }

    /**
     * Drops the peer like deinitPeer but leaves the log open, so it can run inside a switch.
     */
    private void releasePeer() {
        LiveActionTracker.instance.track("party", "releasePeer_VoiceChatUser", "objIsEmpty=" + (this.peer == null));
        LogManager.info("VoiceChatUser", "releasePeer objIsEmpty=" + (this.peer == null));

        if (peer != null) {
            peer.deinit();
            peer = null;
        }
    }

    /**
     * Enters the room directly on the peer without touching the requested state or Reporter,
     * unlike enterRoom; called only to rejoin after a rebuild.
     */
    private void startPeer(int role, String roomId) {
        LiveActionTracker.instance.track("party", "startPeer_VoiceChatUser", "role=" + role, "roomId=" + roomId, "objIsEmpty=" + (this.peer == null));
        LogManager.info("VoiceChatUser", "startPeer role=" + role + ", roomId=" + roomId + ", objIsEmpty=" + (this.peer == null));
        if (peer != null) {
            this.peer.enterRoom(role, roomId);
        }
    }

    @Override
    public void onLiveStop() {
        // Outside a switch it clears the reported state and notifies the listener. The reconnect
        // timer keeps running, so the next ticks find requested connected but reported
        // disconnected and count toward onConnectionLost.
        LogManager.info("VoiceChatUser", "onLiveStop");

        LiveActionTracker.instance.track("party", "onLiveStop");

        if (streamEngineSwitching) {
            // releasePeer must come first: initPeer builds a new peer only when peer is null, and
            // it picks the class from the new streamEngineTarget. The new peer enters with the
            // role saved in accompanyParam.role by switchRole or saveSwitchContext.
            this.releasePeer();
            this.initPeer(this.context, this.userId);
            this.enterRole = this.accompanyParam.role;
            this.startPeer(this.accompanyParam.role, this.roomId);
        } else {
            resetConnectionState();

            if (eventListener != null) {
                eventListener.onLiveStop();
            }
        }
    }

    /**
     * Clears the reported state and the streamer set; the memory of muted remote users is kept.
     */
    private void resetConnectionState() {
        roomState.setConnected(false);
        connectedStreamers.clear();
        roomState.reset();
    }

    @Override
    public void onLiveConnected() {
        Reporter.INSTANCE.onConnected(peer);
    }

    @Override
    public void onAllOtherStreamerDisconnected() {

    }

    @Override
    public void onStreamerConnected(String userId, boolean isVideo, int slotIndex) {
        // Starts playback of the remote stream and records the user with role 1. For zego or bigo
        // targets it sets the mute from mutedRemoteUsers, so a user muted before joining stays
        // muted and any other user is explicitly unmuted.
        LogManager.info("VoiceChatUser", "onStreamerConnected userId=" + userId + " slotIndex=" + slotIndex + " roomId=" + roomId);

        LiveActionTracker.instance.track("party", "onStreamerConnected", "userId=" + userId, "slotIndex=" + slotIndex, "roomId=" + roomId);

        if (peer != null) {
            peer.startPlayStream(userId, isVideo);
        }

        if (eventListener != null) {
            eventListener.onStreamerConnected(userId);
        }
        updateStreamerConnection(userId, 1);

        if (peer != null
                && (streamEngineTarget.equals("zego") || streamEngineTarget.equals("bigo"))) {
            if (mutedRemoteUsers.containsKey(userId)) {
                peer.muteRemoteAudio(userId, true);
            } else {
                peer.muteRemoteAudio(userId, false);
            }
        }
    }

    @Override
    public void onStreamerDisconnected(String userId) {
        // The listener hears only about users in connectedStreamers, so a repeated or unknown
        // disconnect is not reported twice; the stream is stopped and the user removed in every
        // case. For zego or bigo targets the remembered mute is dropped too, so a later reconnect
        // starts unmuted.
        LogManager.info("VoiceChatUser", "onStreamerDisconnected userId=" + userId);
        LiveActionTracker.instance.track("party", "onStreamerDisconnected", "userId=" + userId);

        if (connectedStreamers.containsKey(userId)) {
            if (eventListener != null) {
                eventListener.onStreamerDisconnected(userId);
            }
        }

        if (peer != null) {
            peer.stopPlayStream(userId);
        }
        updateStreamerConnection(userId, 3);

        if (peer != null
                && (streamEngineTarget.equals("zego") || streamEngineTarget.equals("bigo"))) {
            mutedRemoteUsers.remove(userId);
        }
    }

    @Override
    public void onFirstRemoteVideoFrameReceived(String s) {

    }

    @Override
    public void onFirstRemoteVideoFrameRendered(String s) {

    }

    @Override
    public void onFirstRemoteAudioFrameReceived(String userId) {
        if (eventListener != null) {
            eventListener.onFirstRemoteAudioFrame(userId);
        }
        Reporter.INSTANCE.onFirstAudioRender(userId);
    }

    @Override
    public void onBroadcastMessageReceived(String s) {

    }

    @Override
    public void onVideoEncodingParameterSet(int width, int height, int fps, int bitrate) {

    }

    @Override
    public void onStreamEngineStop() {

    }

    @Override
    public void onBadQos() {

    }

    @Override
    public void onError(int error, String streamInfo) {
        // Raw codes reach the listener unchanged, with a category: 2001, 3002, 4002, 4003 and 4005
        // become 101, and every other code becomes 102 (e.g. 4003 gives 101, 5000 gives 102).
        // Reporter hears the failure even without a listener.
        LogManager.info("VoiceChatUser", "onError errCode:" + error);
        LiveActionTracker.instance.track("party", "onError", "error=" + error);
        Reporter.INSTANCE.onConnectFailed(peer, error);

        if (eventListener != null) {
            int netError = 102;
            switch (error) {
                case 2001:
                case 3002:
                case 4002:
                case 4003:
                case 4005:
                    netError = 101;
                    break;
                default:
                    netError = 102;
                    break;
            }
            eventListener.onError(netError, error, streamInfo);
        }
    }

    @Override
    public void onStreamerStatus(boolean b, long l) {

    }

    @Override
    public void onStreamerInfoReceivedFromMainStreamer(List<LocalPreview> list) {

    }

    @Override
    public void onAccompanyStop(int state) {
        // Peer-mode callback; the controller reports its own end through the listener set in
        // startAudioEngine instead.
        LiveActionTracker.instance.track("party", "onAccompanyStop_VoiceChatUser", "state=" + state);
        LogManager.info("VoiceChatUser", "onAccompanyStop state=" + state);
        // Peer监听音乐播放状态回调
        handleAccompanyState(state);
    }

    private void handleAccompanyState(int state) {
        // Takes the peer's state as the new accompanyState. Only 5 fires onComplete, while 4 and 5
        // both start a queued track. Because the state is then 4 or 5, playAccompany in peer mode
        // plays directly, and the queue is emptied only if that call returns true, so with no peer
        // the track stays queued.
        LiveActionTracker.instance.track("party", "onAccompanyCallback_VoiceChatUser", "state=" + state, "objIsEmpty=" + (accompanyListener == null));
        LogManager.info("VoiceChatUser", "onAccompanyCallback state=" + state + ", objIsEmpty=" + (this.audioEngine == null));

        accompanyState = state;
        if (state == 4 || state == 5) {
            // 播放结束
            if (state == 5 && accompanyListener != null) {
                accompanyListener.onComplete();
            }

            if (pendingAccompanyPaths != null
                    && !TextUtils.isEmpty(pendingAccompanyPaths[0])) {
                // 还有待播的伴奏
                if (playAccompany(pendingAccompanyPaths[0], pendingAccompanyPaths[1])) {
                    pendingAccompanyPaths[0] = "";
                    pendingAccompanyPaths[1] = "";
                }
            }
        }
    }

    @Override
    public void onUserSpeakingIndication(String userId, boolean isSpeaking, int audioEnergy) {
        if (eventListener != null) {
            eventListener.onUserSpeaking(userId, isSpeaking, audioEnergy);
        }
    }

    @Override
    public void onTokenPrivilegeWillExpire() {
        LiveActionTracker.instance.track("party", "onTokenPrivilegeWillExpire_VoiceChatUser", "objIsEmpty=" + (eventListener == null));
        LogManager.info("VoiceChatUser", "onTokenPrivilegeWillExpire objIsEmpty=" + (eventListener == null));
        if (eventListener != null) {
            eventListener.onTokenWillExpire();
        }
    }

    @Override
    public void onUserRoleChanged(String userId, int role) {
        // Any reported role change sets roomState's role, updates that user in connectedStreamers,
        // and re-evaluates the controller. roomState must be set first because setAudioEngineState
        // reads the role from it.
        LogManager.info("VoiceChatUser", "onUserRoleChanged userId:" + userId + " role:" + role);
        LiveActionTracker.instance.track("party", "onUserRoleChanged", "userId=" + userId, "role=" + role);

        if (eventListener != null) {
            eventListener.onRoleChanged(role);
        }
        roomState.setRole(role);
        updateStreamerConnection(userId, role);
        setAudioEngineState();
        Reporter.INSTANCE.onRoleChange(role);
    }

    @Override
    public void onVideoKeyFrameRequest() {

    }

    /**
     * Writes only the requested side; the reported side is written by updateConnectionState.
     */
    private void updateRoomState(String userId, int role, String roomId, boolean connected) {
        this.userId = userId;
        this.currentRole = role;
        this.roomId = roomId;
        this.connected = connected;
    }

    public void onAudioModeChanged(int modeIndex) {
    }


    public void onEngineModeChanged(int modeIndex) {

    }

    public void onAudioEffectParam(AccompanyMixer mixer, MSAEParam param) {

    }

    public void onLocalMuteChanged(boolean isMute) {

    }

    private void startAudioEngine(String streamEngineTarget) {
        // Does nothing if a controller exists, so the settings below apply only to a fresh one.
        // The mute comes from accompanyParam.voiceMuted, which keeps a mute set before the
        // controller existed. It needs the context stored by initPeer, and it reads latencyAdjust
        // and systemAudioInfo as they are now.
        if (audioEngine != null) {
            return;
        }
        LogManager.info("VoiceChatUser", "startAudioEngine engineType=" + streamEngineTarget + " isVoiceMute=" + accompanyParam.voiceMuted);
        LiveActionTracker.instance.track("party", "startAudioEngine", "engineType=" + streamEngineTarget + " isVoiceMute=" + accompanyParam.voiceMuted);

        audioEngine = new ChatControllerImpl();
        if (accompanyParam.voiceMuted) {
            audioEngine.setMute(1);
        } else {
            audioEngine.setMute(0);
        }

        // 配置推流策略
        switch (streamEngineTarget) {
            case "zorro":
                audioEngine.setPushStreamType(2);
                break;
            case "3T":
                audioEngine.setPushStreamType(1);
                break;
            default:
                break;

        }
        // Fixed levels for setVolume slots 2 and 1, then the default music volume of 50.
        audioEngine.setVolume(2, 80);
        audioEngine.setVolume(1, 30);
        audioEngine.setMusicVolume(defaultVolume);

        // 启动engine
        boolean isModeZero = engineMode == 0;
        audioEngine.startRecording(context, systemAudioInfo, latencyAdjust, isModeZero);
        audioEngine.setChatEndListener(new ChatController.ChatEndListener() {
            // Marks state 5 and fires onComplete directly; unlike the peer path it does not go
            // through handleAccompanyState, so no queued track starts.
            @Override
            public void onChatEnd() {
                accompanyState = 5;
                accompanyParam.accompanyState = 5;
                if (accompanyListener != null) {
                    accompanyListener.onComplete();
                }
            }

            @Override
            public void onChatError(String error) {
            }
        });
        audioEngine.setEffectType(AccompanyMixer. NONE);
        if (eventListener != null) {
            eventListener.onAudioEngineStarted();
        }
    }

    /**
     * Can be called when no controller exists; audioEngine simply stays null.
     */
    private void stopAudioEngine() {
        LogManager.info("VoiceChatUser", "stopAudioEngine");
        LiveActionTracker.instance.track("party", "stopAudioEngine");

        // 停止音效引擎
        if (audioEngine != null) {
            audioEngine.destroy();
        }
        audioEngine = null;
    }

    private void setAudioEngineState() {
        // Acts only in external mode and keys on the reported role: role 1 starts the controller
        // and plays any accompaniment deferred by playAccompany, and any other role stops it. The
        // deferred replay passes null as the guide path.
        LogManager.info("VoiceChatUser", "setAudioEngineState role=" + roomState.getRole());
        LiveActionTracker.instance.track("party", "setAudioEngineState", "role" + roomState.getRole());
        if (useExternalAudioCapture) {
            if (roomState.getRole() == 1) {
                startAudioEngine(streamEngineTarget);
                if (accompanyParam.accompanyState == 1
                        && !TextUtils.isEmpty(accompanyParam.accompanyPath)
                        && pendingAccompanyStart) {
                    pendingAccompanyStart = false;
                    playAccompany(accompanyParam.accompanyPath, null);
                }
            } else {
                stopAudioEngine();
            }
        }
    }

    /**
     * Writes all four reported fields together; only onLiveStart calls it.
     */
    private void updateConnectionState(String userId, int role, String roomId, boolean connected) {
        roomState.setUid(userId);
        roomState.setRole(role);
        roomState.setRoomId(roomId);
        roomState.setConnected(connected);
    }

    /**
     * Role 1 adds or overwrites the user's entry, and any other role removes it.
     */
    private void updateStreamerConnection(String userId, int role) {
        if (role == 1) {
            connectedStreamers.put(userId, role);
        } else {
            connectedStreamers.remove(userId);
        }
    }

    /**
     * Cancels any earlier schedule first, so a repeated onLiveStart does not start a second chain
     * of ticks; the first check runs after 500 ms.
     */
    private void startReconnectTimer() {
        stopReconnectTimer();
        mainHandler.postDelayed(reconnectTask, 500);
    }

    /**
     * Also zeroes the failure count, so a restarted timer begins with the full allowance.
     */
    private void stopReconnectTimer() {
        reconnectCount = 0;
        mainHandler.removeCallbacks(reconnectTask);
    }


}
