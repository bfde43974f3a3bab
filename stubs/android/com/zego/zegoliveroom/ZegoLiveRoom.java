/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoliveroom;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoliveroom.callback.IZegoAVEngineCallback;
import com.zego.zegoliveroom.callback.IZegoCustomCommandCallback;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.IZegoUpdatePublishTargetCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUser;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The room service and audio device, held in this process: engines that log in to the same room id
 * see each other's streams, custom commands and users. Every result comes back on the main looper,
 * as the SDK's callbacks do. Sound levels follow what was set: a published stream is at the capture
 * volume while the mic is on and the publish is not muted, a played stream at that level scaled by
 * its play volume.
 */
public class ZegoLiveRoom {

    public interface SDKContext {
        String getSoFullPath();

        String getLogPath();

        Application getAppContext();
    }

    /** State codes given to callbacks when a request can't be met. */
    public static final int ERROR_NOT_READY = 10000105;
    public static final int ERROR_NOT_FOUND = 10000106;
    public static final int ERROR_CONFLICT = 10000107;

    /**
     * Rooms exist only in this static map, so engines can meet only inside one process. The SDK
     * joins rooms through its servers.
     */
    private static final Map<String, List<ZegoLiveRoom>> ROOMS = new HashMap<>();
    private static final Map<String, String> CONFIG = new HashMap<>();
    private static SDKContext sdkContext;
    private static String userID = "";
    private static String userName = "";
    private static int audioDeviceMode;
    private static boolean hardwareEncoder;
    private static ZegoLiveRoom current;

    private final Handler main = new Handler(Looper.getMainLooper());
    private IZegoRoomCallback roomCallback;
    private IZegoAVEngineCallback engineCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback2 playerCallback;
    private IZegoIMCallback imCallback;
    private boolean inited;
    private boolean engineStarted;
    private String roomID;
    /** The rooms joined beside the engine's own (ZegoMultiRoom): their streams play and mix too. */
    private final Set<String> multiRooms = new HashSet<>();
    private String loginUserID;
    private String loginUserName;
    private ZegoStreamInfo published;
    private final Set<String> playing = new HashSet<>();
    private final Map<String, Integer> playVolumes = new HashMap<>();
    private final Map<String, Set<String>> publishTargets = new HashMap<>();
    private boolean micEnabled = true;
    private boolean audioPublishMuted;
    private int captureVolume = 100;
    private boolean loopback;
    private int loopbackVolume = 100;
    private int audioBitrate;
    private ZegoAvConfig avConfig;
    private Object sideInfoReceiver;

    public ZegoLiveRoom() {
        synchronized (ROOMS) {
            current = this;
        }
    }

    public static void setSDKContext(SDKContext context) {
        sdkContext = context;
    }

    public static void setTestEnv(boolean test) {
        CONFIG.put("test_env", String.valueOf(test));
    }

    /** Takes "key=value". */
    public static void setConfig(String config) {
        int eq = config.indexOf('=');
        if (eq > 0) {
            CONFIG.put(config.substring(0, eq), config.substring(eq + 1));
        }
    }

    public static boolean setAudioDeviceMode(int mode) {
        audioDeviceMode = mode;
        return true;
    }

    public static boolean setUser(String id, String name) {
        userID = id == null ? "" : id;
        userName = name == null ? "" : name;
        return true;
    }

    public static boolean requireHardwareEncoder(boolean required) {
        hardwareEncoder = required;
        return true;
    }

    /**
     * This returns a fixed string, while the SDK reports its own version.
     */
    public static String version() {
        return "stand-in";
    }

    /** The engine this process uses: the last one built and not uninitialised. */
    public static ZegoLiveRoom current() {
        synchronized (ROOMS) {
            return current;
        }
    }

    public boolean initSDK(long appID, byte[] appSign, IZegoInitSDKCompletionCallback callback) {
        // This only checks that appID is nonzero and appSign is not empty, so any such pair is
        // accepted. The SDK rejects a pair that does not belong to an app.
        final int state = (appID == 0 || appSign == null || appSign.length == 0) ? ERROR_NOT_READY : 0;
        inited = state == 0;
        post(() -> {
            if (callback != null) callback.onInitSDK(state);
        });
        return true;
    }

    public boolean unInitSDK() {
        if (roomID != null) logoutRoom();
        inited = false;
        synchronized (ROOMS) {
            if (current == this) current = null;
        }
        return true;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
    }

    public void setZegoAVEngineCallback(IZegoAVEngineCallback callback) {
        engineCallback = callback;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback2 callback) {
        playerCallback = callback;
    }

    public void setZegoIMCallback(IZegoIMCallback callback) {
        imCallback = callback;
    }

    /**
     * Only userStateUpdate is kept. audienceCreateRoom is ignored in this stub.
     */
    public void setRoomConfig(boolean audienceCreateRoom, boolean userStateUpdate) {
        CONFIG.put("user_state_update", String.valueOf(userStateUpdate));
    }

    /**
     * This and the AGC, noise-suppression, headset-AEC and traffic-control methods below do
     * nothing here. The SDK changes its audio processing and bitrate handling with them.
     */
    public boolean enableAEC(boolean enable) {
        return true;
    }

    public boolean enableAGC(boolean enable) {
        return true;
    }

    public boolean enableNoiseSuppress(boolean enable) {
        return true;
    }

    public boolean enableAECWhenHeadsetDetected(boolean enable) {
        return true;
    }

    public void enableTrafficControl(int properties, boolean enable) {
    }

    public void setMinVideoBitrateForTrafficControl(int bitrate, int mode) {
    }

    /** Joins the room; the result carries the streams the others publish there. */
    public boolean loginRoom(String roomID, int role, IZegoLoginCompletionCallback callback) {
        if (!inited || roomID == null || roomID.isEmpty()) {
            post(() -> {
                if (callback != null) callback.onLoginCompletion(ERROR_NOT_READY, new ZegoStreamInfo[0]);
            });
            return inited;
        }
        if (this.roomID != null && !this.roomID.equals(roomID)) logoutRoom();
        this.roomID = roomID;
        loginUserID = userID;
        loginUserName = userName;
        List<ZegoLiveRoom> others;
        synchronized (ROOMS) {
            List<ZegoLiveRoom> members = ROOMS.get(roomID);
            if (members == null) {
                members = new ArrayList<>();
                ROOMS.put(roomID, members);
            }
            others = new ArrayList<>(members);
            if (!members.contains(this)) members.add(this);
        }
        final ZegoStreamInfo[] streams = streamsOf(roomID, this);
        if (!engineStarted) {
            engineStarted = true;
            post(() -> {
                if (engineCallback != null) engineCallback.onAVEngineStart();
            });
        }
        post(() -> {
            if (callback != null) callback.onLoginCompletion(0, streams);
        });
        for (ZegoLiveRoom other : others) other.postUserUpdate(loginUserID, loginUserName, 1);
        return true;
    }

    public boolean logoutRoom() {
        if (roomID == null) return false;
        stopPublishing();
        playing.clear();
        String left = roomID;
        List<ZegoLiveRoom> others;
        synchronized (ROOMS) {
            List<ZegoLiveRoom> members = ROOMS.get(left);
            if (members != null) {
                members.remove(this);
                if (members.isEmpty()) ROOMS.remove(left);
            }
            others = members == null ? new ArrayList<>() : new ArrayList<>(members);
        }
        roomID = null;
        for (ZegoLiveRoom other : others) other.postUserUpdate(loginUserID, loginUserName, 2);
        if (engineStarted) {
            engineStarted = false;
            post(() -> {
                if (engineCallback != null) engineCallback.onAVEngineStop();
            });
        }
        return true;
    }

    /** Publishes under streamID; the others in the room get it as an added stream. */
    public boolean startPublishing(String streamID, String title, int flag, String extraInfo) {
        if (roomID == null) return false;
        int state = 0;
        if (streamID == null || streamID.isEmpty()) {
            state = ERROR_NOT_READY;
        } else {
            synchronized (ROOMS) {
                for (ZegoLiveRoom member : ROOMS.get(roomID)) {
                    if (member != this && member.published != null && streamID.equals(member.published.streamID)) {
                        state = ERROR_CONFLICT;
                    }
                }
            }
        }
        if (state == 0) {
            boolean isNew = published == null || !streamID.equals(published.streamID);
            if (published != null && isNew) stopPublishing();
            ZegoStreamInfo info = new ZegoStreamInfo();
            info.streamID = streamID;
            info.userID = loginUserID;
            info.userName = loginUserName;
            info.extraInfo = extraInfo == null ? "" : extraInfo;
            published = info;
            if (isNew) notifyStreams(2001, info);
        }
        final int code = state;
        post(() -> {
            if (publisherCallback != null) publisherCallback.onPublishStateUpdate(code, streamID, new HashMap<>());
        });
        return true;
    }

    public boolean stopPublishing() {
        if (roomID == null) return false;
        if (published != null) {
            ZegoStreamInfo gone = published;
            published = null;
            publishTargets.remove(gone.streamID);
            notifyStreams(2002, gone);
            synchronized (ROOMS) {
                for (ZegoLiveRoom member : ROOMS.get(roomID)) member.playing.remove(gone.streamID);
            }
        }
        return true;
    }

    /**
     * The AV config, audio bitrate, loopback state and loopback volume are only stored here.
     * Nothing encodes or plays audio, and only captureVolume feeds the sound levels.
     */
    public boolean setAVConfig(ZegoAvConfig config) {
        avConfig = config;
        return config != null;
    }

    public boolean setAudioBitrate(int bitrate) {
        audioBitrate = bitrate;
        return true;
    }

    /**
     * Targets are only recorded in this stub. No stream is relayed to the target address as the
     * SDK does.
     */
    public boolean addPublishTarget(String target, String streamID, IZegoUpdatePublishTargetCallback callback) {
        boolean ok = target != null && !target.isEmpty() && streamID != null;
        if (ok) {
            Set<String> targets = publishTargets.get(streamID);
            if (targets == null) {
                targets = new HashSet<>();
                publishTargets.put(streamID, targets);
            }
            targets.add(target);
        }
        answerTarget(ok ? 0 : ERROR_NOT_READY, streamID, callback);
        return true;
    }

    public boolean deletePublishTarget(String target, String streamID, IZegoUpdatePublishTargetCallback callback) {
        Set<String> targets = publishTargets.get(streamID);
        boolean ok = targets != null && targets.remove(target);
        answerTarget(ok ? 0 : ERROR_NOT_FOUND, streamID, callback);
        return true;
    }

    /** Plays a stream of the room or of a room joined beside it; one that nobody publishes there fails. */
    public boolean startPlayingStream(String streamID, View view) {
        if (roomID == null) return false;
        final boolean found = publisherOf(streamID) != null;
        if (found) {
            playing.add(streamID);
        }
        post(() -> {
            if (playerCallback == null) return;
            playerCallback.onPlayStateUpdate(found ? 0 : ERROR_NOT_FOUND, streamID);
            if (found) playerCallback.onRecvRemoteAudioFirstFrame(streamID);
        });
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        return playing.remove(streamID);
    }

    public boolean updatePlayView(String streamID, View view) {
        return playing.contains(streamID);
    }

    /**
     * This does nothing in this stub and returns true.
     */
    public boolean setViewMode(int mode, String streamID) {
        return true;
    }

    public boolean muteAudioPublish(boolean mute) {
        audioPublishMuted = mute;
        return true;
    }

    public boolean enableMic(boolean enable) {
        micEnabled = enable;
        return true;
    }

    public boolean setPlayVolume(int volume, String streamID) {
        playVolumes.put(streamID, Math.max(0, Math.min(100, volume)));
        return true;
    }

    public void setLoopbackVolume(int volume) {
        loopbackVolume = volume;
    }

    public boolean enableLoopback(boolean enable) {
        loopback = enable;
        return true;
    }

    public void setCaptureVolume(int volume) {
        captureVolume = Math.max(0, Math.min(100, volume));
    }

    /** Sends to the listed users who are in this room. */
    public boolean sendCustomCommand(ZegoUser[] users, String content, IZegoCustomCommandCallback callback) {
        if (roomID == null) return false;
        final String room = roomID;
        Set<String> to = new HashSet<>();
        for (ZegoUser user : users) to.add(user.userID);
        synchronized (ROOMS) {
            for (final ZegoLiveRoom member : ROOMS.get(room)) {
                if (member != this && to.contains(member.loginUserID)) {
                    member.post(() -> {
                        if (member.roomCallback != null) {
                            member.roomCallback.onRecvCustomCommand(loginUserID, loginUserName, content, room);
                        }
                    });
                }
            }
        }
        post(() -> {
            if (callback != null) callback.onSendCustomCommand(0, room);
        });
        return true;
    }

    // ---- what the other stand-in classes of the SDK read ----

    public String getRoomID() {
        return roomID;
    }

    /** After unInitSDK the engine's pending results are not delivered. */
    public boolean isInited() {
        return inited;
    }

    public String getPublishedStreamID() {
        return published == null ? null : published.streamID;
    }

    public boolean isPlaying(String streamID) {
        return playing.contains(streamID);
    }

    /** 0..100: the capture volume while the published audio is live, else 0. */
    public float captureLevel() {
        return (published != null && micEnabled && !audioPublishMuted) ? captureVolume : 0f;
    }

    /** The level heard from a played stream. */
    public float playLevel(String streamID) {
        ZegoLiveRoom publisher = roomID == null ? null : publisherOf(streamID);
        if (publisher == null || !playing.contains(streamID)) return 0f;
        Integer volume = playVolumes.get(streamID);
        return publisher.captureLevel() * (volume == null ? 100 : volume) / 100f;
    }

    /** The engine's room and the rooms joined beside it. */
    public List<String> joinedRooms() {
        List<String> rooms = new ArrayList<>(multiRooms);
        if (roomID != null) rooms.add(0, roomID);
        return rooms;
    }

    public void setMultiRoom(String room, boolean joined) {
        if (joined) multiRooms.add(room);
        else multiRooms.remove(room);
    }

    private ZegoLiveRoom publisherOf(String streamID) {
        for (String room : joinedRooms()) {
            ZegoLiveRoom publisher = publisherOf(room, streamID);
            if (publisher != null) return publisher;
        }
        return null;
    }

    public List<String> playingStreams() {
        return new ArrayList<>(playing);
    }

    public void setSideInfoReceiver(Object receiver) {
        sideInfoReceiver = receiver;
    }

    public Object getSideInfoReceiver() {
        return sideInfoReceiver;
    }

    public void post(Runnable task) {
        main.post(task);
    }

    /** The engines logged in to a room. */
    public static List<ZegoLiveRoom> membersOf(String roomID) {
        synchronized (ROOMS) {
            List<ZegoLiveRoom> members = ROOMS.get(roomID);
            return members == null ? new ArrayList<>() : new ArrayList<>(members);
        }
    }

    /** The streams published in a room, except those of the given engine. */
    public static ZegoStreamInfo[] streamsOf(String roomID, ZegoLiveRoom except) {
        List<ZegoStreamInfo> list = new ArrayList<>();
        for (ZegoLiveRoom member : membersOf(roomID)) {
            if (member != except && member.published != null) list.add(member.published);
        }
        return list.toArray(new ZegoStreamInfo[0]);
    }

    private static ZegoLiveRoom publisherOf(String roomID, String streamID) {
        for (ZegoLiveRoom member : membersOf(roomID)) {
            if (member.published != null && member.published.streamID.equals(streamID)) return member;
        }
        return null;
    }

    private void notifyStreams(int type, ZegoStreamInfo info) {
        final String room = roomID;
        for (final ZegoLiveRoom member : membersOf(room)) {
            if (member == this) continue;
            member.post(() -> {
                if (member.roomCallback != null) {
                    member.roomCallback.onStreamUpdated(type, new ZegoStreamInfo[]{info}, room);
                }
            });
        }
    }

    private void postUserUpdate(String id, String name, int flag) {
        post(() -> {
            if (imCallback == null) return;
            ZegoUserState state = new ZegoUserState();
            state.userID = id;
            state.userName = name;
            state.updateFlag = flag;
            imCallback.onUserUpdate(new ZegoUserState[]{state}, 2);
        });
    }

    private void answerTarget(int state, String streamID, IZegoUpdatePublishTargetCallback callback) {
        post(() -> {
            if (callback != null) callback.onUpdatePublishTargetState(state, streamID);
        });
    }
}
