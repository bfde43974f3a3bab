/*
 * Adapts a Zego live-room SDK to BasePeerInterface for a streamer who publishes camera-texture
 * video, plays other streamers, mixes them into one CDN output, plays accompaniment tracks and
 * carries side info inside the video stream. The expected call order is
 * setStreamerStreamEngineParameter, then init, then enterRoom. After that the SDK callbacks drive
 * the session: onInitSDK logs in, and onLoginCompletion publishes for roles 0 and 1 and reports
 * the streams already in the room. setStreamerInfoList and setPkStreamerInfoList rebuild one
 * shared mix config and call startPublishToCDN, a small state machine over currentStatus and
 * isPublishingToCDN that the publish-target and mix callbacks re-enter until the CDN output fits
 * the current streamer count. Every retry and the once-a-second side-info sender are posted on one
 * Handler, and exitRoom tears down either at once or later in onAVEngineStop, depending on whether
 * the AV engine is running.
 */
package com.jalbetec.peer.zego;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGLContext;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jalbetec.LayoutTable;
import com.jalbetec.audio.effect.AccompanyMixer;
import com.jalbetec.audio.voice.VoiceEffectMapper;
import com.jalbetec.audio.effect.MSAEParam;
import com.jalbetec.log.LogManager;
import com.jalbetec.model.LocalPreview;
import com.jalbetec.model.StreamerStats;
import com.jalbetec.model.StreamerStreamEngineParameter;
import com.jalbetec.model.UnusedParameter;
import com.jalbetec.stats.StreamStats;
import com.jalbetec.sideinfo.AccompanySideInfo;
import com.jalbetec.sideinfo.BackgroundSideInfo;
import com.jalbetec.sideinfo.SideInfoManager;
import com.jalbetec.peer.BasePeerInterface;
import com.jalbetec.peer.PeerLivePkStateListener;
import com.jalbetec.peer.PeerLiveStreamerListener;
import com.jalbetec.peer.PeerLiveViewerListener;
import com.jalbetec.util.LiveActionTracker;
import com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback;
import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoavkit2.ZegoMediaPlayer;
import com.zego.zegoavkit2.mediaside.IZegoMediaSideCallback;
import com.zego.zegoavkit2.mediaside.ZegoMediaSideInfo;
import com.zego.zegoavkit2.mixstream.IZegoMixStreamExCallback;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamConfig;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamOutput;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamResultEx;
import com.zego.zegoavkit2.mixstream.ZegoStreamMixer;
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoliveroom.ZegoLiveRoom;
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
import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomExtraInfo;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUser;
import com.zego.zegoliveroom.entity.ZegoUserState;
import com.zego.zegomultiroom.ZegoMultiRoom;
import com.zego.zegomultiroom.callback.IZegoLoginMultiRoomCallback;
import com.zego.zegomultiroom.callback.IZegoMultiRoomCallback;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Most entry points first record the call with LiveActionTracker and LogManager, then act on the
 * SDK objects created in init and enterRoom. Interface methods this peer does not need return
 * null, 0 or an empty list, or do nothing.
 */
public class ZegoPeer implements BasePeerInterface {
    public static final String TAG = "ZegoPeer";

    /**
     * Values written to the scene field of the layout message built by genCustomMsg. Receivers
     * drop pk-scene messages in RecvCustomCommandProcess, so only connect-scene layouts update
     * other streamers.
     */
    private static final String SCENE_PK = "pk";
    private static final String SCENE_CONNECT = "connect";

    /**
     * configPkMixStream sends the first constant as the background image of the PK mix.
     * configMixStream sends the second when the own stream's slot type is 10. Both strings are
     * passed to the mixer unchanged.
     */
    private static final String ZEGO_PK_BACKGROUND_IMAGE_URL = "preset-id://3947161574_20200610_1.jpg";
    private static final String ZEGO_SPLIT_BACKGROUND_IMAGE_URL = "preset-id://3947161574_20200610_1.jpg";

    /**
     * States of currentStatus. NONE means neither CDN output is known to be active. ADD means the
     * own stream was added as a publish target. MIX means the mixer owns the CDN URL.
     * startPublishToCDN reads this to decide which output has to be torn down before the other is
     * started.
     */
    private static final int NONE = 0;
    private static final int ADD = 1;
    private static final int MIX = 2;

    /**
     * Failures tolerated per retry counter. Each counter is post-incremented against this limit,
     * so the first five consecutive failures schedule retries after 1, 2, 3, 4 and 5 seconds, and
     * the sixth reports an error to the listener.
     */
    public static final int RETRY_COUNT = 5;

    /**
     * Reference canvas of the LayoutTable rectangles. The mix configs scale each rect by width/352
     * horizontally and height/640 vertically, so a 704x1280 output doubles every coordinate.
     */
    private static final float MCU_VIDEO_WIDTH = 352.0f;
    private static final float MCU_VIDEO_HEIGHT = 640.0f;

    /**
     * Created in init and set to null only by releaseAvResource. Many methods check it for null,
     * so they do nothing once the session has been torn down.
     */
    private ZegoLiveRoom zegoLiveRoom;

    /**
     * These callback objects are created again and registered with the SDK on every enterRoom.
     */
    private MyZegoInitSDKCompletionCallback zegoInitSDKCompletionCallback;
    private MyZegoRoomCallback zegoRoomCallback;
    private MyZegoLoginCompletionCallback zegoLoginCompletionCallback;
    private MyZegoLivePublisherCallback zegoLivePublisherCallback;
    private MyZegoLivePlayerCallback zegoLivePlayerCallback;
    private MyZegoAVEngineCallback zegoAVEngineCallback;
    private MyZegoMediaPlayerWithIndexCallback zegoMediaPlayerWithIndexCallback;
    /**
     * Three players, each created on first use. The accompaniment player has index 0, the guide
     * player index 1 and the sound-effect player index 2. They share
     * zegoMediaPlayerWithIndexCallback, which tells them apart by that index.
     */
    private ZegoMediaPlayer zegoAccMediaPlayer;
    private ZegoMediaPlayer zegoGuideMediaPlayer;
    private ZegoMediaPlayer zegoEffectMediaPlayer;
    private MyZegoUpdatePublishTargetCallback zegoUpdatePublishTargetCallback;
    private MYZegoCustomCommandCallback zegoCustomCommandCallback;
    private MyZegoMixStreamExCallback zegoMixStreamExCallback;
    private MyZegoIMCallback zegoIMCallback;

    private MyZegoMultiRoomCallback zegoMultiRoomCallback;
    private MyZegoLoginMultiRoomCallback zegoLoginMultiRoomCallback;
    private ZegoMultiRoom zegoMultiRoom;

    private MyZegoSoundLevelCallback zegoSoundLevelCallback;

    /**
     * zegoAudioPreProcess stays null when its native library fails to load, and voice effects are
     * then skipped. zegoMediaPlayerPreProcess hooks the audio of player index 0 and applies tone
     * shift to it.
     */
    private ZegoAudioPreProcess zegoAudioPreProcess;
    private ZegoMediaPlayerPreProcess zegoMediaPlayerPreProcess;

    /**
     * Created in onInitSDK. sendSEIData sends nothing while it is null, and exitRoom detaches its
     * receive callback.
     */
    private ZegoMediaSideInfo zegoMediaSideInfo;

    /**
     * Built by initSeiFilter, which must run before enterBackground, the sendAccompany methods or
     * the SEI loop, because they all dereference it. onInitSDK sets the media side-info flags only
     * when this already exists.
     */
    private SideInfoManager videoSideInfoHelper;

    /**
     * Side-info sources, registered with videoSideInfoHelper on first use. Their setters return
     * true when the state changed, which triggers an immediate send on top of the periodic one.
     */
    private AccompanySideInfo sideInfoAccompany;
    private BackgroundSideInfo sideInfoBackground;

    /**
     * The mixer is created on the first mix request. zegoMixStreamConfig is a single shared
     * object: configMixStream and configPkMixStream overwrite it, and startPublishToCDN and
     * exitRoom submit it. When mixing should end it is submitted with a null input list.
     */
    private ZegoStreamMixer zegoStreamMixer;
    private ZegoMixStreamConfig zegoMixStreamConfig = new ZegoMixStreamConfig();

    /**
     * Registered with ZegoExternalVideoCapture in init. It receives the camera textures passed to
     * onVideoFrameAvailable.
     */
    private ZegoVideoCaptureTextureFactory zegoVideoCaptureTextureFactory;

    /**
     * Overwritten from the zego entry of extraMap in setStreamerStreamEngineParameter, and read by
     * initSDK in enterRoom.
     */
    public long APP_ID = 2263407865L;
    public byte[] APP_SIGN;

    /**
     * Encoder and mix parameters copied from StreamerStreamEngineParameter. The two bitrates are
     * stored in bits per second, after the kbps inputs are multiplied by 1000.
     */
    private int width;
    private int height;
    private int videoFrameRate;
    private int videoBitrateBps;
    private int audioBitrateBps;
    /**
     * Percentage of videoBitrateBps that enterRoom sets as the lowest video bitrate traffic
     * control may use.
     */
    private int bitrateMinPercent;
    private boolean hwEncoder;

    private PeerLivePkStateListener peerLivePkStateListener;

    private PeerLiveStreamerListener peerLiveStreamerListener;

    private Context context;
    /**
     * roomId also serves as the stream id of the own slot in mix layouts, as the own entry kept by
     * stopPk, and as the only sender id whose custom commands are processed.
     */
    private String userId;
    private String roomId;
    private String pushURL;

    /**
     * Stream id of the mix output, passed with every mixStreamEx call, including the stop sent by
     * exitRoom.
     */
    private String mixedStreamId;
    /**
     * One retry counter per kind of request, each reset to 0 on success. retryPlayCount is shared
     * by every played stream, including the PK stream.
     */
    private int retryLoginCount = 0;
    private int retryPushCount = 0;
    private int retryPlayCount = 0;
    private int retryMixCount = 0;
    private int retryTargetUpdateCount = 0;
    /**
     * SDK login role derived in enterRoom: 1 for role 0, and 2 for roles 1 and 3. Login retries
     * reuse it.
     */
    private int zegoRole;

    /**
     * Custom-command sending state. At most one send is in flight. customMsg is the newest layout,
     * preCustomMsg the one last handed to the SDK, and listMem the recipients.
     */
    private boolean isSendingCustomCommand = false;
    private String customMsg = "";
    // 避免 customMsg 重复，用比较方法
    private String preCustomMsg = "";
    private ArrayList<ZegoUser> listMem = new ArrayList<ZegoUser>();

    /**
     * PK state. While isPkStart is true, onStreamUpdated ignores room stream changes and outgoing
     * layouts carry the pk scene. isPkStop makes repeated stopPk calls return early.
     */
    private boolean isPkStart = false;
    private boolean isPkStop = false;
    private String remotePkUid;
    private SurfaceView remotePkSurfaceview = null;

    /**
     * Bound to the Looper of the thread that constructs this peer. Every delayed retry and every
     * SEI tick runs there.
     */
    private Handler handler = new Handler();

    /**
     * Current streamer layout, held by reference as passed to setStreamerInfoList or
     * setPkStreamerInfoList. stopPk removes entries from that same list in place.
     */
    private List<LocalPreview> streamerInfoList = new ArrayList<LocalPreview>();

    /**
     * Last custom command handed to RecvCustomCommandProcess. onRecvCustomCommand compares against
     * it to skip exact duplicates.
     */
    private String currentReceivedMsg = "";

    /**
     * Set by exitRoom and cleared by enterRoom. While it is set, startPublishToCDN and the
     * side-info methods return early, and onAVEngineStop releases resources.
     */
    private boolean exitRoom;

    /**
     * True from a successful login until onAVEngineStop. exitRoom reports onLiveStop itself when
     * this is false.
     */
    private boolean enterRoomSuccess;

    /**
     * Set on login success so that onVideoFrameAvailable logs the next frame once, then clears it.
     */
    private boolean pushFirstVideoFrame = false;

    /**
     * True while the CDN request in flight was built from the latest layout. The mix callback
     * sends the layout command only if it is still true when the request completes.
     */
    private boolean hdVideoChangedNotified = false;

    /**
     * Interface role from enterRoom, 3 until then. Only roles 0 and 1 publish after login.
     */
    private int role = 3;
    /**
     * isPublishingToCDN admits one publish-target or mix request at a time; both completion
     * callbacks clear it. lastStreamerCountWhenPublishToCDN is the streamer count the request was
     * built for, compared on completion to detect a change in the list.
     */
    private boolean isPublishingToCDN = false;
    private int lastStreamerCountWhenPublishToCDN = -1;

    /**
     * State of the accompaniment (player 0) and guide (player 1). IsPlay holds from onPlayStart to
     * onPlayStop, and IsSeeking from a seek to onSeekComplete. NeedPause and NeedSeek hold
     * requests deferred to those callbacks, and Position holds the pending seek target.
     */
    private boolean accompanyIsPlay;
    private boolean guideIsPlay;
    private boolean accompanyIsSeeking;
    private boolean guideIsSeeking;
    private boolean accompanyNeedPause;
    private boolean guideNeedPause;
    private boolean accompanyNeedSeek;
    private boolean guideNeedSeek;
    private long accompanyPosition;
    private long guidePosition;
    private String accompanyPath;
    private String guidePath;

    /**
     * Last parameter object. scenario selects the publish flag and how muting is done,
     * reconnectTimeoutSec feeds the SDK retry settings in enterRoom, and audioMode selects the
     * audio device mode in init.
     */
    private StreamerStreamEngineParameter streamerStreamEngineParameter;
    private boolean enableVideo;
    private int scenario;
    private int reconnectTimeoutSec;
    private int audioMode = 0;

    /**
     * Set by onAVEngineStart and cleared by onAVEngineStop. When it is false, exitRoom releases
     * resources at once instead of waiting.
     */
    private boolean isAvEngineStarted = false;

    /**
     * Set by onStreamUpdated when the room grows from one streamer or shrinks from two. Under
     * SwitchToAnchorOnly, configMixStream adds no inputs, so the next startPublishToCDN with more
     * than one streamer returns without mixing.
     */
    private enum SwitchStatus {
        DoNothing,
        SwitchToMixStream,
        SwitchToAnchorOnly
    }

    private SwitchStatus switchStatus = SwitchStatus.DoNothing;
    //0-none 1-循环中 2-混流中
    private int currentStatus = NONE;

    /**
     * Periodic side-info sender, non-null while its task is scheduled on the handler.
     */
    private VideoSeiSender seiSender;

    /**
     * Filled by onPublishQualityUpdate and returned by reference from getVideoQos and getAudioQos.
     */
    private StreamStats videoQos = new StreamStats("video");
    private StreamStats audioQos = new StreamStats("audio_local");

    /**
     * Reposts itself every 1000 ms while sendSEIData reports content. On the first empty result it
     * stops and clears seiSender, so the next side-info user creates a new one. The constructor
     * schedules the first run, so creating an instance starts the loop.
     */
    private class VideoSeiSender implements Runnable {
        public VideoSeiSender() {
            runOnUi(this, 1000);
        }

        @Override
        public void run() {
            if (sendSEIData()) {
                runOnUi(this, 1000);
            } else {
                LogManager.info(TAG, "stop sending sei");
                seiSender = null;
            }
        }
    }

    public ZegoPeer() {
    }


    /**
     * Must run after setStreamerStreamEngineParameter, because audioMode and hwEncoder are read
     * here. It resets the accompaniment and guide state, applies the static SDK settings, creates
     * the live-room object and registers the texture capture factory with index 0.
     */
    @Override
    public void init(Context context, String userId) {
        LiveActionTracker.instance.track("peer", "init_ZegoPeer",
                "uid=" + userId);
        LogManager.info(TAG, "init uid=" + userId + " audioMode:" + audioMode);

        this.context = context;
        this.userId = userId;

        accompanyPosition = 0;
        guidePosition = 0;
        accompanyNeedSeek = false;
        guideNeedSeek = false;
        accompanyIsSeeking = false;
        guideIsSeeking = false;
        accompanyNeedPause = false;
        guideNeedPause = false;
        accompanyIsPlay = false;
        guideIsPlay = false;

        // These static settings are applied before the ZegoLiveRoom instance below is created.
        ZegoLiveRoom.setTestEnv(false);
        ZegoLiveRoom.setConfig("prefer_play_ultra_source=1");
        ZegoLiveRoom.setConfig("max_channels=50");
        zegoLiveRoom = new ZegoLiveRoom();

        zegoVideoCaptureTextureFactory = new ZegoVideoCaptureTextureFactory(ZegoVideoCaptureTextureFactory.CaptureOrigin.CaptureOrigin_CameraTexture);
        zegoVideoCaptureTextureFactory.setContext(context);
        ZegoExternalVideoCapture.setVideoCaptureFactory(zegoVideoCaptureTextureFactory, 0);

        // audioMode 0 selects device mode 4. Any other value selects mode 6 and also turns on echo
        // cancellation, gain control and noise suppression.
        if (audioMode == 0) {
            ZegoLiveRoom.setAudioDeviceMode(4);
        } else {
            ZegoLiveRoom.setAudioDeviceMode(6);
            // 初始设置SDK默认AEC/AGC/ANS开关，将ANS默认置为打开
            zegoLiveRoom.enableAEC(true);
            zegoLiveRoom.enableAGC(true);
            zegoLiveRoom.enableNoiseSuppress(true);
        }
        ZegoLiveRoom.setUser(userId, userId);
        ZegoLiveRoom.requireHardwareEncoder(hwEncoder);
    }

    /**
     * Only records the call. SDK resources are freed by releaseAvResource, reached through
     * exitRoom or onAVEngineStop.
     */
    @Override
    public void deinit() {
        LiveActionTracker.instance.track("peer", "deinit_ZegoPeer",
                "objIsEmpty=" + (zegoLiveRoom == null));
        LogManager.info(TAG, "deinit objIsEmpty=" + (zegoLiveRoom == null));
    }

    /**
     * Starts the join chain: initSDK completes in onInitSDK, which logs in, and onLoginCompletion
     * then publishes. Callbacks and the media-player preprocessor are recreated and registered on
     * every call. The traffic-control floor set at the end uses integer math, videoBitrateBps *
     * bitrateMinPercent / 100; for example, 1,200,000 bps at 40 percent gives 480,000 bps.
     */
    @Override
    public void enterRoom(int role, String roomId) {
        LiveActionTracker.instance.track("peer", "enterRoom_ZegoPeer",
                "role=" + role,
                "roomId=" + roomId);
        LogManager.info(TAG, "enterRoom role=" + role + ", roomId=" + roomId);

        exitRoom = false;
        this.roomId = roomId;
        this.role = role;

        // Roles other than 0, 1 and 3 leave zegoRole at its previous value, which is 0 on first
        // use.
        switch (role) {
            case 0:
                zegoRole = 1;
                break;
            case 1:
                zegoRole = 2;
                break;
            case 3:
                zegoRole = 2;
                break;
        }

        // New for each session. releaseAvResource frees it and sets it to null.
        zegoMediaPlayerPreProcess = new ZegoMediaPlayerPreProcess();

        zegoInitSDKCompletionCallback = new MyZegoInitSDKCompletionCallback();
        zegoRoomCallback = new MyZegoRoomCallback();
        zegoLoginCompletionCallback = new MyZegoLoginCompletionCallback();
        zegoLivePublisherCallback = new MyZegoLivePublisherCallback();
        zegoLivePlayerCallback = new MyZegoLivePlayerCallback();
        zegoAVEngineCallback = new MyZegoAVEngineCallback();
        zegoMediaPlayerWithIndexCallback = new MyZegoMediaPlayerWithIndexCallback();
        zegoUpdatePublishTargetCallback = new MyZegoUpdatePublishTargetCallback();
        zegoCustomCommandCallback = new MYZegoCustomCommandCallback();
        zegoSoundLevelCallback = new MyZegoSoundLevelCallback();

        // reset zego sdk parameters
        ZegoLiveRoom.setConfig("room_retry_time=" + reconnectTimeoutSec);
        ZegoLiveRoom.setConfig("av_retry_time=" + reconnectTimeoutSec);
        ZegoLiveRoom.setUser(userId, userId);

        // APP_ID and APP_SIGN come from setStreamerStreamEngineParameter, so that call must come
        // first.
        zegoLiveRoom.initSDK(APP_ID, APP_SIGN, zegoInitSDKCompletionCallback);
        zegoLiveRoom.setZegoRoomCallback(zegoRoomCallback);
        zegoLiveRoom.setZegoAVEngineCallback(zegoAVEngineCallback);
        zegoLiveRoom.setZegoLivePublisherCallback(zegoLivePublisherCallback);
        zegoLiveRoom.setZegoLivePlayerCallback(zegoLivePlayerCallback);
        try {
            zegoAudioPreProcess = new ZegoAudioPreProcess();
        } catch (UnsatisfiedLinkError e) {
            // Without the native library (NativeLibraryLoader failed) the voice has no effects.
            LogManager.info(TAG, "enterRoom no audio preprocess: " + e);
        }

        // 设置SoundLevel监听
        ZegoSoundLevelMonitor.getInstance().setCycle(300);
        // With the 300 ms cycle set above, MyZegoSoundLevelCallback receives the levels of played
        // streams and of the local capture and forwards them as speaking indications. exitRoom
        // stops the monitor.
        ZegoSoundLevelMonitor.getInstance().setCallback(zegoSoundLevelCallback);
        ZegoSoundLevelMonitor.getInstance().start();

        zegoLiveRoom.setRoomConfig(true, true);

        //开启流量流控接口
        zegoLiveRoom.enableTrafficControl(1, true);
        //设置视频流参与流控的最低码率
        zegoLiveRoom.setMinVideoBitrateForTrafficControl(videoBitrateBps * this.bitrateMinPercent / 100, 1);
    }

    /**
     * Sets exitRoom first, so that onAVEngineStop can tell a requested exit and release resources.
     * It then stops the sound levels, tells the listener every peer is gone, stops publishing,
     * removes the CDN target, logs out, submits the mix config with no inputs and leaves any PK
     * room.
     */
    @Override
    public void exitRoom() {
        LiveActionTracker.instance.track("peer", "exitRoom_ZegoPeer",
                "objIsEmpty=" + (peerLiveStreamerListener == null));
        LogManager.info(TAG, "exitRoom objIsEmpty=" + (peerLiveStreamerListener == null));

        exitRoom = true;

        ZegoSoundLevelMonitor.getInstance().stop();

        if (peerLiveStreamerListener != null) {
            peerLiveStreamerListener.onAllOtherStreamerDisconnected();
        }

        if (zegoMediaSideInfo != null) {
            zegoMediaSideInfo.setZegoMediaSideCallback(null);
        }

        if (zegoLiveRoom != null) {
            zegoLiveRoom.stopPublishing();
            // The target is removed with a callback that ignores the result, so the retry logic in
            // MyZegoUpdatePublishTargetCallback is not started during exit.
            zegoLiveRoom.deletePublishTarget(pushURL, userId, new IZegoUpdatePublishTargetCallback() {
                @Override
                public void onUpdatePublishTargetState(int i, String s) {

                }
            });
            zegoLiveRoom.logoutRoom();
        }

        // The shared config goes out with a null input list under mixedStreamId, and the mixer is
        // kept.
        if (zegoStreamMixer != null) {
            zegoMixStreamConfig.inputStreamList = null;
            zegoStreamMixer.mixStreamEx(zegoMixStreamConfig, mixedStreamId);
        }

        if (zegoMultiRoom != null) {
            zegoMultiRoom.logoutMultiRoom();
            zegoMultiRoom = null;
        }

        // When login never succeeded, onLiveStop is reported here and the listener is dropped, so
        // the later onLiveStop check below finds it null and does not report again.
        if (!enterRoomSuccess && peerLiveStreamerListener != null) {
            peerLiveStreamerListener.onLiveStop();
            peerLiveStreamerListener = null;
        }
        // Cancels the pending SEI tick so that nothing is sent after leaving.
        if (seiSender != null) {
            handler.removeCallbacks(seiSender);
            seiSender = null;
        }
        // If the engine is not marked as started, teardown happens now; otherwise onAVEngineStop
        // in MyZegoAVEngineCallback finishes it.
        if (!isAvEngineStarted) {
            releaseAvResource();
            if (peerLiveStreamerListener != null) {
                peerLiveStreamerListener.onLiveStop();
            }
        }
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * Copies every setting into fields. It must precede init, which reads audioMode and hwEncoder,
     * and enterRoom, which reads the app credentials, reconnectTimeoutSec and the bitrates. Kbps
     * inputs become bps; for example, 800 kbps is stored as 800000.
     */
    @Override
    public void setStreamerStreamEngineParameter(StreamerStreamEngineParameter streamerStreamEngineParameter) {
        this.streamerStreamEngineParameter = streamerStreamEngineParameter;
        pushURL = streamerStreamEngineParameter.pushUrl;
        width = streamerStreamEngineParameter.videoParameter.width;
        height = streamerStreamEngineParameter.videoParameter.height;
        videoBitrateBps = streamerStreamEngineParameter.videoParameter.bitrateKbps * 1000;
        audioBitrateBps = streamerStreamEngineParameter.audioParameter.audioBitrateKbps * 1000;
        bitrateMinPercent = streamerStreamEngineParameter.videoParameter.bitrateMinPercent;
        videoFrameRate = streamerStreamEngineParameter.videoParameter.frameRate;
        enableVideo = streamerStreamEngineParameter.enableVideo;
        // An encMode of 0 selects the hardware encoder. init passes this to the SDK, so it
        // only takes effect if set before init.
        hwEncoder = streamerStreamEngineParameter.videoParameter.encMode == 0 ? true : false;
        mixedStreamId = streamerStreamEngineParameter.mixedStreamId;
        scenario = streamerStreamEngineParameter.scenario;
        reconnectTimeoutSec = streamerStreamEngineParameter.reconnectTimeoutSec;
        audioMode = streamerStreamEngineParameter.mode;

        // extraMap must contain a zego entry whose key parses as a long; otherwise this line
        // throws before anything is logged.
        APP_ID = Long.parseLong(streamerStreamEngineParameter.extraMap.get("zego").key);
        APP_SIGN = streamerStreamEngineParameter.extraMap.get("zego").payload;

        LiveActionTracker.instance.track("peer", "setStreamerStreamEngineParameter_ZegoPeer",
                "info=" + streamerStreamEngineParameter.toJsonObject().toString());
        LogManager.info(TAG, "setStreamerStreamEngineParameter info=" + streamerStreamEngineParameter.toJsonObject().toString());
    }

    @Override
    public String getStreamEngineType() {
        return "zego";
    }

    @Override
    public StreamerStreamEngineParameter getStreamerStreamEngineParameter() {
        return streamerStreamEngineParameter;
    }

    @Override
    public UnusedParameter getViewerStreamEngineParameter() {
        return null;
    }

    @Override
    public void setViewerStreamEngineParameter(UnusedParameter unusedParameter) {

    }

    @Override
    public void renewToken(String newToken) {
    }

    /**
     * Reports the SDK version only once a live-room object exists.
     */
    @Override
    public String getStreamEngineSDKVersion() {
        if (zegoLiveRoom != null) {
            return ZegoLiveRoom.version();
        } else {
            return "unknown_ZegoPeer";
        }
    }

    @Override
    public int getStreamEngineState() {
        return 0;
    }

    @Override
    public String getPushUrl() {
        return null;
    }

    @Override
    public int getRole() {
        return 0;
    }

    /**
     * For audio a null view is passed, so only sound is played and null is returned. For video a
     * SurfaceView is created with the stored context and returned for the caller to attach.
     * Requires init to have run.
     */
    @Override
    public SurfaceView startPlayStream(String streamId, boolean isVideo) {
        LiveActionTracker.instance.track("peer", "startPlayStream_ZegoPeer",
                "uid=" + streamId, "isVideo=" + isVideo);
        LogManager.info(TAG, "startPlayStream uid=" + streamId + ", isVideo=" + isVideo);

        SurfaceView playSurfaceView = null;
        if (isVideo) {
            playSurfaceView = new SurfaceView(context);
        }
        zegoLiveRoom.startPlayingStream(streamId, playSurfaceView);
        zegoLiveRoom.setViewMode(1, streamId);
        return playSurfaceView;
    }

    @Override
    public void stopPlayStream(String streamId) {
        LiveActionTracker.instance.track("peer", "stopPlayStream_ZegoPeer",
                "uid=" + streamId);
        LogManager.info(TAG, "stopPlayStream uid=" + streamId);

        if (zegoLiveRoom != null) {
            zegoLiveRoom.updatePlayView(streamId, null);
            zegoLiveRoom.stopPlayingStream(streamId);
        }
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        LiveActionTracker.instance.track("peer", "muteLocalAudio_ZegoPeer",
                "roomId=" + roomId,
                "userId=" + userId,
                " mute=" + mute,
                "objIsEmpty=" + (zegoLiveRoom == null)
        );
        LogManager.info(TAG, "muteLocalAudio roomId=" + roomId + ", userId=" + userId + ", mute=" + mute
                + ", objIsEmpty=" + (zegoLiveRoom == null));

        // Scenario 0 mutes the published audio; other scenarios switch the microphone itself.
        // startPublishing splits on the same scenario value for its publish flag.
        if (zegoLiveRoom != null) {
            if (scenario == 0) {
                zegoLiveRoom.muteAudioPublish(mute);
            } else {
                zegoLiveRoom.enableMic(!mute);
            }
        }
    }

    @Override
    public void muteRemoteAudio(String remoteuid, boolean mute) {
        LiveActionTracker.instance.track("peer", "muteRemoteAudio_ZegoPeer",
                "roomId=" + roomId,
                "userId=" + remoteuid,
                "mute=" + mute,
                "objIsEmpty=" + (zegoLiveRoom == null)
        );
        LogManager.info(TAG, "muteRemoteAudio roomId=" + roomId + ", userId=" + remoteuid + ", mute=" + mute
                + ", objIsEmpty=" + (zegoLiveRoom == null));

        // Muting sets that stream's playback volume to 0 and unmuting sets 100, so a different
        // volume set earlier is not restored.
        if (mute) {
            zegoLiveRoom.setPlayVolume(0, remoteuid);
        } else {
            zegoLiveRoom.setPlayVolume(100, remoteuid);
        }
    }

    /**
     * Roles 0 and 1 start publishing with the settings of startPublishing, role 3 stops
     * publishing, and any other value throws. The listener hears onUserRoleChanged only when the
     * SDK call returned true. Nothing happens while the live-room object is null.
     */
    @Override
    public void switchRole(int newRole) {

        LiveActionTracker.instance.track("peer", "switchRole_ZorroPeer",
            "role=" + newRole,
            " objIsEmpty=" + (zegoLiveRoom == null));

        LogManager.info(TAG, "switchRole roomId: " + roomId + " role:" + newRole + " objIsEmpty=" + (zegoLiveRoom == null));

        boolean publishingRet = true;
        if (zegoLiveRoom != null) {
            switch (newRole) {
                case 0:
                case 1:
                    publishingRet = startPublishing();
                    break;
                case 3:
                    publishingRet = zegoLiveRoom.stopPublishing();
                    break;
                default:
                    throw new RuntimeException("user role set error!");
            }

            LogManager.info(TAG, "switchRole publishingRet: " + publishingRet + " role:" + newRole + " objIsEmpty=" + (peerLiveStreamerListener == null));
            if (publishingRet && peerLiveStreamerListener != null) {
                peerLiveStreamerListener.onUserRoleChanged(userId, newRole);
            }
        }
    }

    @Override
    public StreamerStats getStreamerStats() {
        return null;
    }

    @Override
    public void sendVideoFrame(ByteBuffer buf, int length, long pts, long dts) {
    }

    @Override
    public void sendAudio(byte[] buf, int length, long pts) {
    }

    @Override
    public void setAudioCodecConfig(byte[] config) {
    }

    @Override
    public void setH264SpsPps(byte[] spsPps) {
    }

    @Override
    public void switchResolution(int width, int height) {
    }

    /**
     * Creates the accompaniment and guide players on first use, stops both, clears the
     * accompaniment's pending seek and pause, and starts it. onPlayStart later applies any seek or
     * pause requested before playback actually began.
     */
    @Override
    public void playAccompany(String accompanyPath, String guidePath) {
        LiveActionTracker.instance.track("peer", "playAccompany_ZegoPeer",
                "accompanyPath=" + accompanyPath,
                "guidePath=" + guidePath
        );
        LogManager.info(TAG, "playAccompany accompanyPath=" + accompanyPath + ", guidePath=" + guidePath);
        this.accompanyPath = accompanyPath;
        this.guidePath = guidePath;
        if (zegoAccMediaPlayer == null) {
            zegoAccMediaPlayer = new ZegoMediaPlayer();
            // Player index 0 is what the shared callback checks for the accompaniment. The
            // preprocessor hooks the audio of the same index so that tone shift affects this
            // player.
            zegoAccMediaPlayer.init(1, 0);
            zegoMediaPlayerPreProcess.setAudioPlayCallbackIndex(0);
            zegoAccMediaPlayer.setEventWithIndexCallback(zegoMediaPlayerWithIndexCallback);
        }
        if (zegoGuideMediaPlayer == null) {
            zegoGuideMediaPlayer = new ZegoMediaPlayer();
            zegoGuideMediaPlayer.init(1, 1);
            zegoGuideMediaPlayer.setEventWithIndexCallback(zegoMediaPlayerWithIndexCallback);
        }

        zegoAccMediaPlayer.stop();
        zegoGuideMediaPlayer.stop();
        accompanyPosition = 0;
        accompanyNeedSeek = false;
        accompanyNeedPause = false;
        accompanyIsSeeking = false;
        zegoAccMediaPlayer.start(accompanyPath, false);
        // Without a guide path, the guide player stays stopped and its earlier flags are kept.
        if (guidePath != null && !guidePath.isEmpty()) {
            guidePosition = 0;
            guideNeedSeek = false;
            guideNeedPause = false;
            guideIsSeeking = false;
            zegoGuideMediaPlayer.start(guidePath, false);
        }
    }

    @Override
    public void stopAccompany() {
        LiveActionTracker.instance.track("peer", "stopAccompany_ZegoPeer",
                "objIsEmpty=" + (zegoAccMediaPlayer == null)
        );
        LogManager.info(TAG, "stopAccompany objIsEmpty=" + (zegoAccMediaPlayer == null));
        if (zegoAccMediaPlayer != null) {
            zegoAccMediaPlayer.stop();
        }
        if (zegoGuideMediaPlayer != null) {
            zegoGuideMediaPlayer.stop();
        }
    }

    /**
     * A pause that arrives before playback has started, or during a seek, is recorded and carried
     * out in onPlayStart or onSeekComplete.
     */
    @Override
    public void pauseAccompany() {
        LiveActionTracker.instance.track("peer", "pauseAccompany_ZegoPeer",
                "accompanyIsPlay=" + accompanyIsPlay,
                "accompanyIsSeeking=" + accompanyIsSeeking,
                "objIsEmpty=" + (zegoAccMediaPlayer == null)
        );
        LogManager.info(TAG, "pauseAccompany objIsEmpty=" + (zegoAccMediaPlayer == null) + ", accompanyIsPlay=" + accompanyIsPlay + ", accompanyIsSeeking=" + accompanyIsSeeking);
        if (zegoAccMediaPlayer != null) {
            if (accompanyIsPlay && !accompanyIsSeeking) {
                zegoAccMediaPlayer.pause();
            } else {
                accompanyNeedPause = true;
            }
        }

        if (zegoGuideMediaPlayer != null) {
            if (guideIsPlay && !guideIsSeeking) {
                zegoGuideMediaPlayer.pause();
            } else {
                guideNeedPause = true;
            }
        }
    }

    @Override
    public void resumeAccompany() {
        LiveActionTracker.instance.track("peer", "resumeAccompany_ZegoPeer",
                "objIsEmpty=" + (zegoAccMediaPlayer == null)
        );
        LogManager.info(TAG, "resumeAccompany objIsEmpty=" + (zegoAccMediaPlayer == null));
        if (zegoAccMediaPlayer != null) {
            zegoAccMediaPlayer.resume();
        }
        if (zegoGuideMediaPlayer != null) {
            zegoGuideMediaPlayer.resume();
        }
    }

    @Override
    public long getAccompanyDuration() {
        return zegoAccMediaPlayer != null ? zegoAccMediaPlayer.getDuration() : 0;
    }

    /**
     * Returns -1 whenever the position is not meaningful: no player, playback not started, a seek
     * running, or a seek still pending for onPlayStart. A reported position of 0 also maps to -1.
     */
    @Override
    public long getAccompanyPosition() {
        if (zegoAccMediaPlayer != null && accompanyIsPlay && !accompanyIsSeeking && !accompanyNeedSeek) {
            long position = zegoAccMediaPlayer.getCurrentDuration();
            return position == 0 ? -1 : position;
        }
        return -1;
    }

    /**
     * Only records the target. onPlayStart performs the seek, and getAccompanyPosition returns -1
     * until then. Each player is skipped when it or its path is missing.
     */
    @Override
    public void setAccompanyPosition(long position) {
        LiveActionTracker.instance.track("peer", "setAccompanyPosition_ZegoPeer",
                "position=" + position
        );
        LogManager.info(TAG, "setAccompanyPosition position=" + position);
        if (zegoAccMediaPlayer != null && accompanyPath != null && !accompanyPath.isEmpty()) {
            LiveActionTracker.instance.track("peer", "setAccompanyPosition_doAcc_ZegoPeer",
                    "enable=" + accompanyNeedSeek
            );
            LogManager.info(TAG, "setAccompanyPosition_doAcc accompanyNeedSeek=" + accompanyNeedSeek);
            accompanyPosition = position;
            accompanyNeedSeek = true;
        }

        if (zegoGuideMediaPlayer != null && guidePath != null && !guidePath.isEmpty()) {
            LiveActionTracker.instance.track("peer", "setAccompanyPosition_doGuid_ZegoPeer",
                    "enable=" + guideNeedSeek
            );
            LogManager.info(TAG, "setAccompanyPosition_doGuid guidNeedSeek=" + guideNeedSeek);
            guidePosition = position;
            guideNeedSeek = true;
        }
    }

    /**
     * Player index 2 is created once and reused. Each call starts the given file on it, and the
     * media-player callback changes no state for this index.
     */
    @Override
    public void playSound(String effectPath) {
        LiveActionTracker.instance.track("peer", "playSound_ZegoPeer",
                "SoundEffectPath=" + effectPath,
                "objIsEmpty=" + (zegoEffectMediaPlayer == null)
        );
        LogManager.info(TAG, "playSound soundEffectPath=" + effectPath + ", objIsEmpty=" + (zegoEffectMediaPlayer == null));
        if (zegoEffectMediaPlayer == null) {
            zegoEffectMediaPlayer = new ZegoMediaPlayer();
            zegoEffectMediaPlayer.init(1, 2);
            zegoEffectMediaPlayer.setEventWithIndexCallback(zegoMediaPlayerWithIndexCallback);
        }
        zegoEffectMediaPlayer.start(effectPath, false);
    }

    /**
     * Tone shift goes to the media-player preprocessor, which processes player index 0. Every
     * other effect goes to the microphone preprocessor and is dropped when that preprocessor
     * failed to load.
     */
    @Override
    public void setVoiceEffect(AccompanyMixer fxid, MSAEParam msaeParam) {
        int streamCustomEffectId = VoiceEffectMapper.getEffectId(fxid);
        if (fxid == AccompanyMixer.TONESHIFT) {
            zegoMediaPlayerPreProcess.onFxSelect(streamCustomEffectId, msaeParam);
        } else if (zegoAudioPreProcess != null) {
            zegoAudioPreProcess.onFxSelect(streamCustomEffectId, msaeParam);
        }
    }

    @Override
    public void enableVoicebackToHeadPhone(boolean on) {
        LiveActionTracker.instance.track("peer", "enableVoicebackToHeadPhone_ZegoPeer",
                "enable=" + on,
                "objIsEmpty=" + (zegoLiveRoom == null)
        );
        LogManager.info(TAG, "enableVoicebackToHeadPhone enable=" + on + ", objIsEmpty=" + (zegoLiveRoom == null));

        if (zegoLiveRoom != null) {
            // 耳返音量不设满值，留出缓冲区间
            zegoLiveRoom.setLoopbackVolume(90);
            zegoLiveRoom.enableLoopback(on);
        }
    }

    /**
     * Volumes pass through getZegoVolumeByLinearValue. Calls made before playAccompany are ignored
     * because the player does not exist yet.
     */
    @Override
    public void setAccompanyVolume(int volume) {
        LiveActionTracker.instance.track("peer", "setAccompanyVolume_ZegoPeer",
                "volume=" + volume,
                "objIsEmpty=" + (zegoAccMediaPlayer == null)
        );
        LogManager.info(TAG, "setAccompanyVolume volume=" + volume + ", objIsEmpty=" + (zegoAccMediaPlayer == null));
        if (zegoAccMediaPlayer != null) {
            int convertedVolume = getZegoVolumeByLinearValue(volume);
            zegoAccMediaPlayer.setVolume(convertedVolume);
        }
    }

    @Override
    public void setGuideVolume(int volume) {
        LiveActionTracker.instance.track("peer", "setGuideVolume_ZegoPeer",
                "volume=" + volume,
                "objIsEmpty=" + (zegoGuideMediaPlayer == null)
        );
        LogManager.info(TAG, "setGuideVolume volume=" + volume + ", objIsEmpty=" + (zegoGuideMediaPlayer == null));
        if (zegoGuideMediaPlayer != null) {
            int convertedVolume = getZegoVolumeByLinearValue(volume);
            zegoGuideMediaPlayer.setVolume(convertedVolume);
        }
    }

    /**
     * The capture volume uses the same mapping, so a linear 50 is set as 79.
     */
    @Override
    public void setVoiceVolume(int volume) {
        LiveActionTracker.instance.track("peer", "setVoiceVolume_ZegoPeer",
                "volume=" + volume,
                "objIsEmpty=" + (zegoLiveRoom == null)
        );
        LogManager.info(TAG, "setVoiceVolume volume=" + volume + ", objIsEmpty=" + (zegoLiveRoom == null));
        if (zegoLiveRoom != null) {
            int convertedVolume = getZegoVolumeByLinearValue(volume);
            zegoLiveRoom.setCaptureVolume(convertedVolume);
        }
    }

    // 采用定制分段映射
    private static int getZegoVolumeByLinearValue(int linearVolume) {
        // Maps a linear 0 to 100 volume to a 0 to 100 output. The input becomes 20*log10(v/100)
        // dB, is clamped to -40..0 dB, and then passes through three linear pieces that meet at
        // -15 dB (0.5) and -27 dB (0.2). Examples: 100 gives 0 dB and 100; 50 gives about -6.02
        // dB, 1 - 6.02/30 = 0.799, so 79; 10 gives -20 dB, (35 - 20)/40 = 0.375, so 37; 2 gives
        // about -33.98 dB, (40 - 33.98)/65 ≈ 0.093, so 9.
        float db;
        db = (float) Math.log10(linearVolume / 100.0f) * 20; // 线性音量转换成db
        if (db > 0f) { // 限制上下限
            db = 0f;
        } else if (db < -40.00f) {
            db = -40.00f;
        }

        // A negative input gives NaN, which fails both comparisons, reaches the last piece and
        // casts to 0.
        if (db > -15f) {
            db = 1 + db / 30;
        } else if (db > -27f) {
            db = (35f + db) / 40;
        } else { // -40 <= db <= -27
            db = (40f + db) / 65;
        }

        // The cast truncates, so 0.799 becomes 79.
        return (int) (db * 100);
    }

    /**
     * Creates the multi-room client and IM callback on first use and marks PK as running. It then
     * plays the remote stream into a new view with 0x0 layout params, logs into a second room
     * named by the remote uid and hands the view to onPkReady. peerLivePkStateListener must be set
     * beforehand. Layout messages built from now on carry the pk scene.
     */
    @Override
    public void startPk(String uid, String remoteUid) {
        LiveActionTracker.instance.track("peer", "startPk_ZegoPeer",
                "uid=" + remoteUid);
        LogManager.info(TAG, "startPk uid=" + remoteUid);
        if (zegoMultiRoom == null) {
            zegoMultiRoom = new ZegoMultiRoom();
            zegoMultiRoomCallback = new MyZegoMultiRoomCallback();
            zegoMultiRoom.setZegoMultiRoomCallback(zegoMultiRoomCallback);
            zegoLoginMultiRoomCallback = new MyZegoLoginMultiRoomCallback();
            zegoIMCallback = new MyZegoIMCallback();
            zegoLiveRoom.setZegoIMCallback(zegoIMCallback);
        }

        isPkStart = true;
        isPkStop = false;
        remotePkUid = remoteUid;
        remotePkSurfaceview = new SurfaceView(context);
        remotePkSurfaceview.setLayoutParams(new FrameLayout.LayoutParams(0, 0));

        zegoLiveRoom.startPlayingStream(remoteUid, remotePkSurfaceview);
        zegoLiveRoom.setViewMode(1, remoteUid);
        zegoMultiRoom.loginMultiRoom(remotePkUid, remotePkUid,
                1, zegoLoginMultiRoomCallback);

        peerLivePkStateListener.onPkReady(roomId, remoteUid, remotePkSurfaceview);
    }

    /**
     * Acts once per PK and only for the current remote uid, since onUserUpdate may call it as
     * well. It stops the remote stream, keeps only the own entry of streamerInfoList, reports
     * onPkStop, republishes to the CDN for the reduced list and leaves the PK room.
     */
    @Override
    public void stopPk(String uid) {
        LiveActionTracker.instance.track("peer", "stopPk_ZegoPeer",
                "uid=" + uid,
                "remoteUid=" + remotePkUid,
                "objIsEmpty=" + (peerLivePkStateListener == null)
        );
        LogManager.info(TAG, "stopPk uid=" + uid + ", remotePkUid=" + remotePkUid + ", objIsEmpty=" + (peerLivePkStateListener == null));
        if (isPkStop) {
            return;
        }
        if (!uid.equals(remotePkUid)) {
            return;
        }

        isPkStart = false;
        isPkStop = true;

        zegoLiveRoom.stopPlayingStream(remotePkUid);
        // Entries are removed in place through the iterator, which changes the list last passed to
        // one of the set*StreamerInfoList methods.
        Iterator<LocalPreview> iterator = streamerInfoList.iterator();
        while (iterator.hasNext()) {
            LocalPreview item = iterator.next();
            if (!item.streamId.equals(roomId)) {
                iterator.remove();
            }
        }

        if (peerLivePkStateListener != null) {
            peerLivePkStateListener.onPkStop();
        }
        // With only the own entry left, startPublishToCDN stops the mix if one is active, or adds
        // the single-stream publish target otherwise.
        startPublishToCDN();
        zegoMultiRoom.logoutMultiRoom();
    }

    /**
     * PK counterpart of setStreamerInfoList: every streamer is laid out as a thumbnail over the PK
     * background before publishing.
     */
    @Override
    public void setPkStreamerInfoList(List<LocalPreview> streamers) {
        LiveActionTracker.instance.track("peer", "setPkStreamerInfoList_ZegoPeer");
        LogManager.info(TAG, "setPkStreamerInfoList");

        streamerInfoList = streamers;
        configPkMixStream();
        startPublishToCDN();
    }

    @Override
    public void broadcastMessage(String msg) {
    }

    @Override
    public void kick(String roomId, String userId) {
    }

    @Override
    public void setPeerLivePkStateListener(PeerLivePkStateListener listener) {
        LiveActionTracker.instance.track("peer", "setPeerLivePkStateListener_ZegoPeer",
                "objIsEmpty=" + (listener == null));
        LogManager.info(TAG, "setPeerLivePkStateListener objIsEmpty=" + (listener == null));
        peerLivePkStateListener = listener;
    }

    @Override
    public void setPeerLiveStreamerListener(PeerLiveStreamerListener listener) {
        LiveActionTracker.instance.track("peer", "setPeerLiveStreamerListener_ZegoPeer",
                "objIsEmpty=" + (listener == null));
        LogManager.info(TAG, "setPeerLiveStreamerListener objIsEmpty=" + (listener == null));
        peerLiveStreamerListener = listener;
    }

    @Override
    public void setPeerLiveViewerListener(PeerLiveViewerListener listener) {

    }

    /**
     * Textures go straight to the capture factory, and eglContext is not used here. The first
     * frame after each login is logged once.
     */
    @Override
    public void onVideoFrameAvailable(int textureName, int textureWidth, int textureHeight, EGLContext eglContext) {
        if (zegoVideoCaptureTextureFactory != null) {
            zegoVideoCaptureTextureFactory.onFrameAvailable(textureName, textureWidth, textureHeight);
            if (pushFirstVideoFrame) {
                LiveActionTracker.instance.track("peer", "pushFirstVideoFrame_ZegoPeer",
                        "textureId=" + textureName);
                LogManager.info(TAG, "onVideoFrameAvailable textureId=" + textureName);
                pushFirstVideoFrame = false;
            }
        }
    }

    @Override
    public void onVideoRawDataAvailable(ByteBuffer buffer, int size, int textureID) {

    }

    /**
     * Rebuilds the mix config from the new list and starts a CDN update. If a request is still in
     * flight, startPublishToCDN only marks it stale, and the completion callbacks compare the list
     * again and may call it once more.
     */
    @Override
    public void setStreamerInfoList(List<LocalPreview> streamers) {
        LiveActionTracker.instance.track("peer", "setStreamerInfoList_ZegoPeer");
        LogManager.info(TAG, "setStreamerInfoList");

        streamerInfoList = streamers;
        configMixStream();
        startPublishToCDN();
    }

    /**
     * Chooses the CDN output from the streamer count: above one the streams must be mixed, at one
     * or fewer the own stream is pushed as a publish target. An active target (ADD) is deleted
     * first and an active mix (MIX) is stopped first; the completion callbacks then set NONE and
     * call back in. Example: with ADD and two streamers, case 1 deletes the target, the target
     * callback moves to NONE and calls again, and case 2 then mixes.
     */
    @Override
    public void startPublishToCDN() {
        LiveActionTracker.instance.track("peer", "startPublishToCDN_ZegoPeer",
                "enable=" + isPublishingToCDN);
        LogManager.info(TAG, "startPublishToCDN isPublishingToCDN=" + isPublishingToCDN);

        if (isPublishingToCDN) {
            // The request in flight no longer carries the latest layout.
            hdVideoChangedNotified = false;
        }
        // Only one request at a time, and none after exitRoom. A call rejected here is covered by
        // the completion callback, which rechecks the list.
        if (isPublishingToCDN || exitRoom) {
            return;
        }

        // The count this request serves is recorded so that completions can tell whether the list
        // changed in the meantime.
        int streamCount = streamerInfoList.size();
        isPublishingToCDN = true;
        hdVideoChangedNotified = true;
        lastStreamerCountWhenPublishToCDN = streamCount;

        LiveActionTracker.instance.track("peer", "startPublishToCDN_ZegoPeer",
                "count=" + lastStreamerCountWhenPublishToCDN,
                "state=" + currentStatus);
        LogManager.info(TAG, "startPublishToCDN count=" + lastStreamerCountWhenPublishToCDN + ", currentStatus=" + currentStatus);

        if (streamCount > 1) {
            // Case 1: a single-stream target is active, so it is deleted first; the mix starts
            // from the target callback.
            if (currentStatus == ADD) {
                LiveActionTracker.instance.track("peer", "startPublishToCDN_case1_ZegoPeer");
                LogManager.info(TAG, "startPublishToCDN_case1");
                stopPushToCDN();
            } else {
                // The mixer and its callback are created once and kept for later requests,
                // including the stop in exitRoom.
                if (zegoStreamMixer == null) {
                    zegoStreamMixer = new ZegoStreamMixer();
                    zegoMixStreamExCallback = new MyZegoMixStreamExCallback();
                    zegoStreamMixer.setMixStreamExCallback(zegoMixStreamExCallback);
                }

                // An empty input list, as configMixStream leaves it under SwitchToAnchorOnly,
                // sends nothing and frees the request slot at once.
                if (zegoMixStreamConfig.inputStreamList != null && zegoMixStreamConfig.inputStreamList.length > 0) {
                    zegoStreamMixer.mixStreamEx(zegoMixStreamConfig, mixedStreamId);
                } else {
                    isPublishingToCDN = false;
                    return;
                }
                // The JSON built below only feeds the log.
                JSONArray json_video_list = new JSONArray();
                for (int ix = 0; ix < zegoMixStreamConfig.inputStreamList.length; ix++) {
                    JSONObject json_video = new JSONObject();
                    json_video.fluentPut("uid", zegoMixStreamConfig.inputStreamList[ix].streamID);
                    json_video.fluentPut("top", zegoMixStreamConfig.inputStreamList[ix].top);
                    json_video.fluentPut("bottom", zegoMixStreamConfig.inputStreamList[ix].bottom);
                    json_video.fluentPut("left", zegoMixStreamConfig.inputStreamList[ix].left);
                    json_video.fluentPut("right", zegoMixStreamConfig.inputStreamList[ix].right);
                    json_video_list.add(json_video);
                }
                LiveActionTracker.instance.track("peer", "startPublishToCDN_case2_ZegoPeer",
                        "info=" + json_video_list.toString());
                LogManager.info(TAG, "startPublishToCDN_case2 info=" + json_video_list.toString());
            }
        } else {
            // Leaving a mix: the shared config is sent with no inputs. With a count of 1, the mix
            // callback sees MIX, sets NONE and calls again, which reaches case 4.
            if (currentStatus == MIX) {
                LiveActionTracker.instance.track("peer", "startPublishToCDN_case3_ZegoPeer");
                LogManager.info(TAG, "startPublishToCDN_case3");
                zegoMixStreamConfig.inputStreamList = null;
                zegoStreamMixer.mixStreamEx(zegoMixStreamConfig, mixedStreamId);
            } else {
                LiveActionTracker.instance.track("peer", "startPublishToCDN_case4_ZegoPeer");
                LogManager.info(TAG, "startPublishToCDN_case4");
                // Case 4 pushes the own stream to pushURL, and the target callback then sets ADD.
                startSingleAnchorPublish();
            }
        }
    }


    @Override
    public StreamStats getVideoQos() {
        return videoQos;
    }

    @Override
    public StreamStats getAudioQos() {
        return audioQos;
    }

    @Override
    public ArrayList<String> getAudioSpeakers() {
        return new ArrayList<String>();
    }

    /**
     * Must run before enterRoom for onInitSDK to set the side-info flags, and before any side-info
     * method, since they all use this helper.
     */
    @Override
    public void initSeiFilter() {
        LiveActionTracker.instance.track("peer", "initSeiFilter_ZegoPeer");
        LogManager.info(TAG, "initSeiFilter");
        videoSideInfoHelper = new SideInfoManager(SideInfoManager.Variant.SM, userId);
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    /**
     * Registers the background source on first use, sends at once when the flag changed, and makes
     * sure the once-a-second sender is running. Ignored after exitRoom.
     */
    @Override
    public void enterBackground(boolean on) {
        LiveActionTracker.instance.track("peer", "enterBackground_ZegoPeer");
        LogManager.info(TAG, "enterBackground");

        if (exitRoom) {
            return;
        }

        if (sideInfoBackground == null) {
            sideInfoBackground = new BackgroundSideInfo();
            videoSideInfoHelper.register(sideInfoBackground);
        }
        if (sideInfoBackground.setBackground(on)) {
            sendSEIData();
        }

        if (seiSender == null) {
            seiSender = new VideoSeiSender();
        }
    }

    /**
     * Shared by the three sendAccompany methods: registers the accompaniment source once and
     * restarts the periodic sender if it has stopped.
     */
    private void startLyricFilter() {
        if (sideInfoAccompany == null) {
            sideInfoAccompany = new AccompanySideInfo();
            videoSideInfoHelper.register(sideInfoAccompany);
        }
        if (seiSender == null) {
            seiSender = new VideoSeiSender();
        }

    }

    /**
     * A changed play state is sent immediately; the periodic sender keeps repeating whatever the
     * helper holds.
     */
    @Override
    public void sendAccompanyPlaying(String name, long pos) {
        if (exitRoom) {
            return;
        }
        startLyricFilter();
        if (sideInfoAccompany != null && sideInfoAccompany.play(name, pos)) {
            sendSEIData();
        }
    }

    @Override
    public void sendAccompanyPause(String name, long pos) {
        if (exitRoom) {
            return;
        }

        startLyricFilter();
        LiveActionTracker.instance.track("peer", "sendAccompanyPause_ZegoPeer",
                "objIsEmpty=" + (sideInfoAccompany == null)
        );
        LogManager.info(TAG, "sendAccompanyPause objIsEmpty=" + (sideInfoAccompany == null));
        if (sideInfoAccompany != null && sideInfoAccompany.pause(name, pos)) {
            sendSEIData();
        }
    }

    @Override
    public void sendAccompanyStop(String name, long pos) {
        if (exitRoom) {
            return;
        }

        startLyricFilter();
        LiveActionTracker.instance.track("peer", "sendAccompanyStop_ZegoPeer",
                "objIsEmpty=" + (sideInfoAccompany == null)
        );
        LogManager.info(TAG, "sendAccompanyStop objIsEmpty=" + (sideInfoAccompany == null));
        if (sideInfoAccompany != null && sideInfoAccompany.stop(name, pos)) {
            sendSEIData();
        }
    }

    /**
     * Returns whether the helper had anything to send, which is what keeps VideoSeiSender running.
     * When there is content but no media side-info object yet, nothing is sent and true is still
     * returned, so the loop keeps waiting. The packet is the JSON bytes behind the header added by
     * SideInfoManager.withHeader.
     */
    private boolean sendSEIData() {
        String json = videoSideInfoHelper.toJson();
        if (json.isEmpty()) {
            return false;
        }

        if (zegoMediaSideInfo != null) {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] body = json.getBytes();
            byte[] packet = SideInfoManager.withHeader(SideInfoManager.Variant.SM, body);
            // The direct buffer is filled and then flipped, so position is 0 and the limit equals
            // the packet length. Calling flip through Buffer binds to the Buffer method, which
            // exists on every runtime level.
            ByteBuffer buffer = ByteBuffer.allocateDirect(packet.length);
            ((Buffer) buffer.put(packet)).flip();
            zegoMediaSideInfo.sendMediaSideInfo(buffer, buffer.limit(), false, 0);
        }
        return true;
    }

    /**
     * Both forms post to the same handler; the delayed form drives all retries and the SEI ticks.
     */
    private void runOnUi(Runnable task) {
        handler.post(task);
    }

    private void runOnUi(Runnable task, long delay) {
        handler.postDelayed(task, delay);
    }

    /**
     * Publishes the own stream with userId as stream id and title, plus the string Video or Audio,
     * the same strings checkIsVideo recognises. Scenario 0 uses flag 0; any other scenario uses
     * flag 2. When the live-room object is gone, it returns true without doing anything.
     */
    private boolean startPublishing() {
        String mediaType = (enableVideo ? "Video" : "Audio");
        int zegoPublishFlag = 2;
        if (streamerStreamEngineParameter.scenario == 0) {
            zegoPublishFlag = 0;
        }
        boolean publishingRet = true;
        if (zegoLiveRoom != null) {
            publishingRet = zegoLiveRoom.startPublishing(userId, userId, zegoPublishFlag, mediaType);
        }
        return publishingRet;
    }

    /**
     * Starts from ZegoAvConfig level 2 and overrides bitrate, resolution and frame rate with the
     * stored parameters. Called on login, before publishing.
     */
    private void setVideoEncodeConfig() {
        LiveActionTracker.instance.track("peer", "setVideoEncodeConfig_ZegoPeer");
        LogManager.info(TAG, "setVideoEncodeConfig");

        ZegoAvConfig ca;
        ca = new ZegoAvConfig(2);
        ca.setVideoBitrate(videoBitrateBps);
        ca.setVideoEncodeResolution(width, height);
        ca.setVideoFPS(videoFrameRate);
        zegoLiveRoom.setAVConfig(ca);
    }

    /**
     * Adds pushURL as a CDN target for the stream named roomId. MyZegoUpdatePublishTargetCallback
     * handles the result, retries and state change.
     */
    private void startSingleAnchorPublish() {
        LiveActionTracker.instance.track("peer", "startSingleAnchorPublish_ZegoPeer",
                "pushURL=" + pushURL,
                "roomId=" + roomId,
                "objIsEmpty=" + (zegoUpdatePublishTargetCallback == null)
        );
        LogManager.info(TAG, "startSingleAnchorPublish pushURL=" + pushURL + ", roomId=" + roomId + ", objIsEmpty=" + (zegoUpdatePublishTargetCallback == null));
        zegoLiveRoom.addPublishTarget(pushURL, roomId, zegoUpdatePublishTargetCallback);
    }

    /**
     * Removes the same target. Its completion moves ADD to NONE when more than one streamer is
     * waiting to be mixed.
     */
    private void stopPushToCDN() {
        LiveActionTracker.instance.track("peer", "stopPushToCDN_ZegoPeer",
                "pushURL=" + pushURL,
                "roomId=" + roomId,
                "objIsEmpty=" + (zegoUpdatePublishTargetCallback == null)
        );
        LogManager.info(TAG, "stopPushToCDN pushURL=" + pushURL + ", roomId=" + roomId + ", objIsEmpty=" + (zegoUpdatePublishTargetCallback == null));
        zegoLiveRoom.deletePublishTarget(pushURL, roomId, zegoUpdatePublishTargetCallback);
    }

    /**
     * Encodes the layout as pos entries of id, slotIndex and isVideo, plus msgType
     * updateParticipant, time and scene; RecvCustomCommandProcess reverses it. Each streamId must
     * be numeric, because it is written as a long. type becomes slotIndex and mirror becomes
     * isVideo. The time field makes messages built in different milliseconds unequal in the
     * duplicate checks.
     */
    private String genCustomMsg() {

        JSONArray pos_list = new JSONArray();
        JSONObject jsonMsg = new JSONObject();

        try {
            for (LocalPreview info : streamerInfoList) {
                JSONObject item = new JSONObject();

                long uid = Long.parseLong(info.streamId);
                item.fluentPut("id", uid);
                item.fluentPut("slotIndex", info.type);
                item.fluentPut("isVideo", info.mirror);
                pos_list.add(item);
            }
            jsonMsg.fluentPut("pos", pos_list);
            jsonMsg.fluentPut("msgType", "updateParticipant");
            jsonMsg.fluentPut("time", "" + System.currentTimeMillis());
            if (isPkStart) {
                jsonMsg.fluentPut("scene", SCENE_PK);
            } else {
                jsonMsg.fluentPut("scene", SCENE_CONNECT);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String msg = jsonMsg.toString();
        LiveActionTracker.instance.track("peer", "genCustomMsg_ZegoPeer",
                "info=" + msg);
        LogManager.info(TAG, "genCustomMsg info=" + msg);
        return msg;
    }

    /**
     * Rebuilds the shared mix config for the connected layout: output size and rates, pushURL as
     * the single URL output, and inputs from streamerInfoList. Unless switchStatus is
     * SwitchToAnchorOnly, the own stream (roomId) first fills the whole canvas, then each list
     * entry is added on top. A video entry gets its LayoutTable rect scaled from the 352x640
     * reference; an audio entry gets a 1x1 box. The JSON only feeds the log.
     */
    private void configMixStream() {

        zegoMixStreamConfig.channels = 1;
        zegoMixStreamConfig.outputBitrate = videoBitrateBps;
        zegoMixStreamConfig.outputFps = videoFrameRate;
        zegoMixStreamConfig.outputAudioBitrate = audioBitrateBps;
        zegoMixStreamConfig.outputBackgroundImage = "";
        zegoMixStreamConfig.outputHeight = height;
        zegoMixStreamConfig.outputWidth = width;

        float xScaleFactor = (float) width / MCU_VIDEO_WIDTH;
        float yScaleFactor = (float) height / MCU_VIDEO_HEIGHT;

        JSONObject json = new JSONObject();
        JSONArray input = new JSONArray();

        json.fluentPut("channels", zegoMixStreamConfig.channels);
        json.fluentPut("outputBitrate", zegoMixStreamConfig.outputBitrate);
        json.fluentPut("outputFps", zegoMixStreamConfig.outputFps);
        json.fluentPut("outputAudioBitrate", zegoMixStreamConfig.outputAudioBitrate);
        json.fluentPut("outputBackgroundImage", zegoMixStreamConfig.outputBackgroundImage);
        json.fluentPut("outputHeight", zegoMixStreamConfig.outputHeight);
        json.fluentPut("outputWidth", zegoMixStreamConfig.outputWidth);
        json.fluentPut("pushURL", pushURL);

        ArrayList<ZegoMixStreamInfo> listInputStreamInfo = new ArrayList<>();
        // Under SwitchToAnchorOnly no inputs are added at all, which leaves inputStreamList empty.
        if (switchStatus != SwitchStatus.SwitchToAnchorOnly) {
            // 本端流铺满整个画面
            ZegoMixStreamInfo mixStreamInfoSelf = new ZegoMixStreamInfo();
            mixStreamInfoSelf.streamID = roomId;
            mixStreamInfoSelf.contentControl = 0;
            mixStreamInfoSelf.left = 0;
            mixStreamInfoSelf.right = width;
            mixStreamInfoSelf.top = 0;
            mixStreamInfoSelf.bottom = height;
            listInputStreamInfo.add(mixStreamInfoSelf);

            // The own entry is handled specially. Type -1 keeps only the full-canvas self input.
            // Type 10 removes that input, switches to the split background and adds self by its
            // slot rect. Any other type keeps both inputs.
            for (LocalPreview info : streamerInfoList) {
                if (info.streamId.equals(roomId)) {
                    if (info.type == -1) {
                        continue;
                    } else if (info.type == 10) {
                        for (ZegoMixStreamInfo inputStreamInfo : listInputStreamInfo) {
                            // The match is by suffix, so any input whose id ends with roomId is
                            // removed. The break stops the for-each right after the removal,
                            // before the iterator is used again.
                            if (inputStreamInfo.streamID.endsWith(roomId)) {
                                listInputStreamInfo.remove(inputStreamInfo);
                                break;
                            }
                        }
                        zegoMixStreamConfig.outputBackgroundImage = ZEGO_SPLIT_BACKGROUND_IMAGE_URL;
                    }
                }

                ZegoMixStreamInfo mixStreamInfo = new ZegoMixStreamInfo();
                mixStreamInfo.streamID = info.streamId;
                mixStreamInfo.contentControl = 0;
                // Video entries are placed by their slot: rect.y scaled by width/352 gives left,
                // and rect.x scaled by height/640 gives top. Example at 704x1280, where both
                // factors are 2: rect x=0, y=176, width=176, height=320 yields left 352, top 0,
                // right 704 and bottom 640.
                if (info.mirror) {
                    LayoutTable.LayoutRect rect = LayoutTable.getLayout("zego", info.type);
                    mixStreamInfo.left = (int) (rect.y * xScaleFactor);
                    mixStreamInfo.top = (int) (rect.x * yScaleFactor);
                    mixStreamInfo.right = (int) ((rect.y + rect.width) * xScaleFactor);
                    mixStreamInfo.bottom = (int) ((rect.x + rect.height) * yScaleFactor);
                } else {
                    // Audio-only entries still join the mix, but cover only a 1x1 box at the
                    // top-left corner.
                    mixStreamInfo.left = 0;
                    mixStreamInfo.top = 0;
                    mixStreamInfo.right = 1;
                    mixStreamInfo.bottom = 1;
                }

                listInputStreamInfo.add(mixStreamInfo);

                JSONObject json_video = new JSONObject();
                json_video.fluentPut("streamID", mixStreamInfo.streamID);
                json_video.fluentPut("isVideo", info.mirror);
                json_video.fluentPut("left", mixStreamInfo.left);
                json_video.fluentPut("top", mixStreamInfo.top);
                json_video.fluentPut("right", mixStreamInfo.right);
                json_video.fluentPut("bottom", mixStreamInfo.bottom);
                input.add(json_video);
            }
        }
        json.fluentPut("input", input);
        LiveActionTracker.instance.track("peer", "configMixStream_ZegoPeer",
                "state=" + switchStatus,
                "info=" + json.toString());
        LogManager.info(TAG, "configMixStream switchStatus=" + switchStatus + ", info=" + json.toString());

        // A new array replaces the old one, so what startPublishToCDN submits reflects this call.
        zegoMixStreamConfig.inputStreamList = listInputStreamInfo.toArray(new ZegoMixStreamInfo[0]);

        ZegoMixStreamOutput output = new ZegoMixStreamOutput();
        output.isUrl = true;
        output.target = pushURL;
        ZegoMixStreamOutput[] outputList = {output};
        zegoMixStreamConfig.outputList = outputList;
    }

    /**
     * PK variant: the PK background is set, there is no full-canvas self input, and every entry,
     * self included, is placed by LayoutTable.getThumbnailLayout. The scaling and axis use match
     * configMixStream, regardless of mirror or switchStatus.
     */
    private void configPkMixStream() {
        zegoMixStreamConfig.channels = 1;
        zegoMixStreamConfig.outputBitrate = videoBitrateBps;
        zegoMixStreamConfig.outputFps = videoFrameRate;
        zegoMixStreamConfig.outputAudioBitrate = audioBitrateBps;
        zegoMixStreamConfig.outputBackgroundImage = ZEGO_PK_BACKGROUND_IMAGE_URL;
        zegoMixStreamConfig.outputHeight = height;
        zegoMixStreamConfig.outputWidth = width;

        JSONObject json = new JSONObject();
        JSONArray input = new JSONArray();

        json.fluentPut("channels", zegoMixStreamConfig.channels);
        json.fluentPut("outputBitrate", zegoMixStreamConfig.outputBitrate);
        json.fluentPut("outputFps", zegoMixStreamConfig.outputFps);
        json.fluentPut("outputAudioBitrate", zegoMixStreamConfig.outputAudioBitrate);
        json.fluentPut("outputBackgroundImage", zegoMixStreamConfig.outputBackgroundImage);
        json.fluentPut("outputHeight", zegoMixStreamConfig.outputHeight);
        json.fluentPut("outputWidth", zegoMixStreamConfig.outputWidth);
        json.fluentPut("pushURL", pushURL);

        float xScaleFactor = (float) width / MCU_VIDEO_WIDTH;
        float yScaleFactor = (float) height / MCU_VIDEO_HEIGHT;

        ArrayList<ZegoMixStreamInfo> listInputStreamInfo = new ArrayList<>();
        for (LocalPreview info : streamerInfoList) {
            ZegoMixStreamInfo mixStreamInfo = new ZegoMixStreamInfo();
            mixStreamInfo.streamID = info.streamId;
            mixStreamInfo.contentControl = 0;

            LayoutTable.LayoutRect rect = LayoutTable.getThumbnailLayout("zego", info.type);
            mixStreamInfo.left = (int) (rect.y * xScaleFactor);
            mixStreamInfo.top = (int) (rect.x * yScaleFactor);
            mixStreamInfo.right = (int) ((rect.y + rect.width) * xScaleFactor);
            mixStreamInfo.bottom = (int) ((rect.x + rect.height) * yScaleFactor);

            listInputStreamInfo.add(mixStreamInfo);

            JSONObject json_video = new JSONObject();
            json_video.fluentPut("streamID", mixStreamInfo.streamID);
            json_video.fluentPut("isVideo", info.mirror);
            json_video.fluentPut("left", mixStreamInfo.left);
            json_video.fluentPut("top", mixStreamInfo.top);
            json_video.fluentPut("right", mixStreamInfo.right);
            json_video.fluentPut("bottom", mixStreamInfo.bottom);
            input.add(json_video);
        }

        json.fluentPut("input", input);
        LiveActionTracker.instance.track("peer", "configPkMixStream_ZegoPeer",
                "info=" + json.toString());
        LogManager.info(TAG, "configPkMixStream info=" + json.toString());

        zegoMixStreamConfig.inputStreamList = listInputStreamInfo.toArray(new ZegoMixStreamInfo[0]);

        ZegoMixStreamOutput output = new ZegoMixStreamOutput();
        output.isUrl = true;
        output.target = pushURL;
        ZegoMixStreamOutput[] outputList = {output};
        zegoMixStreamConfig.outputList = outputList;
    }

    // 判断码流是否是视频
    private boolean checkIsVideo(String extraInfo) {
        // Accepts the plain strings Video and Audio, or a JSON object with a boolean isVideo.
        // Empty input, text that does not parse or a missing key give false.
        boolean isVideo = false;
        if (TextUtils.isEmpty(extraInfo)) {
            return false;
        }

        if (extraInfo.equals("Video")) {
            isVideo = true;
        } else if (extraInfo.equals("Audio")) {
            isVideo = false;
        } else {
            try {
                JSONObject jsonInfo = JSONObject.parseObject(extraInfo);
                isVideo = jsonInfo.getBooleanValue("isVideo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isVideo;
    }

    /**
     * Stores the message before parsing, so a repeat is skipped by onRecvCustomCommand even if
     * this one fails. PK-scene messages are ignored. An updateParticipant message becomes
     * LocalPreview entries (id as streamId, slotIndex as type, isVideo as mirror) that are passed
     * to onStreamerInfoReceivedFromMainStreamer. Any exception drops the message silently.
     */
    private void RecvCustomCommandProcess(String msg) {
        currentReceivedMsg = msg;
        try {
            JSONObject jsonMsg = JSONObject.parseObject(msg);
            if (TextUtils.equals(jsonMsg.getString("scene"), SCENE_PK)) {
                LiveActionTracker.instance.track("peer", "RecvCustomCommandProcess_ZegoPeer_pk");
                LogManager.info(TAG, "onRecvCustomCommand pk");
                return;
            }

            // The switch on the hash code, followed by equals, selects code 0 only for msgType
            // updateParticipant; other types do nothing. A missing msgType throws and is caught
            // below.
            char code = 65535;
            String st_operate = jsonMsg.getString("msgType");
            switch (st_operate.hashCode()) {
                case -372296022:
                    if (st_operate.equals("updateParticipant")) {
                        code = 0;
                    }
                    break;
            }
            switch (code) {
                case 0:
                    List<LocalPreview> streamInfoList = new ArrayList<>();
                    JSONArray pos_list = jsonMsg.getJSONArray("pos");
                    for (int ix = 0; ix < pos_list.size(); ix++) {
                        JSONObject item = pos_list.getJSONObject(ix);
                        long id = item.getLongValue("id");
                        int slotIndex = item.getIntValue("slotIndex");
                        boolean isVideo = item.getBooleanValue("isVideo");
                        LocalPreview position = new LocalPreview();
                        position.mirror = isVideo;
                        position.type = slotIndex;
                        position.streamId = id + "";
                        streamInfoList.add(position);
                    }
                    if (peerLiveStreamerListener != null) {
                        peerLiveStreamerListener.onStreamerInfoReceivedFromMainStreamer(streamInfoList);
                    }
                    break;
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Turns room events into listener calls. A kick-out reports error 2007 and a disconnect 2006,
     * while reconnects and temporary breaks are only logged. Stream changes update switchStatus
     * and report peers, and custom commands carry layouts.
     */
    class MyZegoRoomCallback implements IZegoRoomCallback {
        @Override
        public void onKickOut(int reason, String roomID, String customReason) {
            LiveActionTracker.instance.track("peer", "onKickOut_ZegoPeer",
                    "state=" + reason,
                    "roomID=" + roomID
            );
            LogManager.info(TAG, "onKickOut reason=" + reason + ", roomID=" + roomID);
            if (peerLiveStreamerListener != null) {
                peerLiveStreamerListener.onError(2007, userId);
            }
        }

        @Override
        public void onDisconnect(int errorCode, String roomID) {
            LiveActionTracker.instance.track("peer", "onDisconnect_ZegoPeer",
                    "error=" + errorCode,
                    "roomID=" + roomID
            );
            LogManager.info(TAG, "onDisconnect errorCode=" + errorCode + ", roomID=" + roomID);
            if (peerLiveStreamerListener != null) {
                peerLiveStreamerListener.onError(2006, userId);
            }
        }

        @Override
        public void onReconnect(int errorCode, String roomID) {
            LiveActionTracker.instance.track("peer", "onReconnect_ZegoPeer",
                    "error=" + errorCode,
                    "roomID=" + roomID
            );
            LogManager.info(TAG, "onReconnect errorCode=" + errorCode + ", roomID=" + roomID);
        }

        @Override
        public void onTempBroken(int errorCode, String roomID) {
            LiveActionTracker.instance.track("peer", "onTempBroken_ZegoPeer",
                    "error=" + errorCode,
                    "roomID=" + roomID
            );
            LogManager.info(TAG, "onTempBroken errorCode=" + errorCode + ", roomID=" + roomID);
        }

        /**
         * Ignored while PK runs. Type 2001 is handled as streams added and 2002 as streams
         * removed. An add seen while the list holds one entry sets SwitchToMixStream. A removal of
         * a listed stream while the list holds two entries sets SwitchToAnchorOnly, so the next
         * configMixStream adds no inputs.
         */
        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] streamInfoList, String roomID) {
            LiveActionTracker.instance.track("peer", "onStreamUpdated_ZegoPeer",
                    "enable=" + isPkStart,
                    "type=" + type,
                    "roomID=" + roomID,
                    "objIsEmpty=" + (peerLiveStreamerListener == null)
            );
            LogManager.info(TAG, "onStreamUpdated isPkStart=" + isPkStart + ", type=" + type + ", roomID=" + roomID + ", objIsEmpty=" + (peerLiveStreamerListener == null));
            if (isPkStart) {
                return;
            }

            for (ZegoStreamInfo info : streamInfoList) {
                LiveActionTracker.instance.track("peer", "onStreamUpdated_info_ZegoPeer",
                        "count=" + streamerInfoList.size(),
                        "uid=" + info.userID
                );
                LogManager.info(TAG, "onStreamUpdated_info count=" + streamerInfoList.size() + ", uid=" + info.userID);

                if (type == 2001) {
                    if (streamerInfoList.size() == 1) {
                        //说明之前只有主播一个人
                        switchStatus = SwitchStatus.SwitchToMixStream;
                    }

                    boolean isVideo = checkIsVideo(info.extraInfo);

                    if (peerLiveStreamerListener != null) {
                        peerLiveStreamerListener.onStreamerConnected(info.userID, isVideo, -2);
                    }
                } else if (type == 2002) {
                    boolean isKnownStreamer = false;
                    for (LocalPreview preview : streamerInfoList) {
                        if (preview.streamId.equals(info.userID)) {
                            isKnownStreamer = true;
                            break;
                        }
                    }
                    if (streamerInfoList.size() == 2 && isKnownStreamer) {
                        switchStatus = SwitchStatus.SwitchToAnchorOnly;
                    }


                    if (peerLiveStreamerListener != null) {
                        peerLiveStreamerListener.onStreamerDisconnected(info.userID);
                    }
                }
            }
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfoList, String s) {
        }

        @Override
        public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {
        }

        /**
         * Only commands whose sender id equals roomId, with non-empty content that differs from
         * the last one processed, are parsed.
         */
        @Override
        public void onRecvCustomCommand(String userID, String userName, String customContent, String roomID) {
            LiveActionTracker.instance.track("peer", "onRecvCustomCommand_ZegoPeer",
                    "uid=" + userID,
                    "roomId=" + roomId,
                    "info=" + currentReceivedMsg,
                    "msg=" + customContent
            );
            LogManager.info(TAG, "onRecvCustomCommand uid=" + userID + ", roomId=" + roomId
                    + ", currentReceivedMsg=" + currentReceivedMsg + ", content=" + customContent);
            if (userID.equals(roomId) && !customContent.isEmpty() && !currentReceivedMsg.equals(customContent)) {
                RecvCustomCommandProcess(customContent);
            }
        }
    }

    // SoundLevel回调
    class MyZegoSoundLevelCallback implements IZegoSoundLevelCallback {

        /**
         * Levels above 1.0 are reported as speaking with volume 32767 * level / 100, so a level of
         * 50 gives 16383. Levels of 1.0 or less report silence with volume 0. Entries without a
         * stream id are skipped.
         */
        @Override
        public void onSoundLevelUpdate(ZegoSoundLevelInfo[] soundLevelInfos) {

            if (soundLevelInfos != null) {
                for (ZegoSoundLevelInfo soundLevelInfo : soundLevelInfos) {
                    if (!TextUtils.isEmpty(soundLevelInfo.streamID)) {
                        if (soundLevelInfo.soundLevel > 1.0f) {
                            int volume = (int) (32767.0f * soundLevelInfo.soundLevel / 100);
                            if (peerLiveStreamerListener != null) {
                                peerLiveStreamerListener.onUserSpeakingIndication(soundLevelInfo.streamID, true, volume);
                            }
                        } else {
                            if (peerLiveStreamerListener != null) {
                                peerLiveStreamerListener.onUserSpeakingIndication(soundLevelInfo.streamID, false, 0);
                            }
                        }
                    }
                }
            }
        }

        /**
         * The local capture level follows the same rule as the levels of played streams.
         */
        @Override
        public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo soundLevelInfo) {
            if (soundLevelInfo != null) {
                if (!TextUtils.isEmpty(soundLevelInfo.streamID)) {
                    if (soundLevelInfo.soundLevel > 1.0f) {
                        int volume = (int) (32767.0f * soundLevelInfo.soundLevel / 100);
                        if (peerLiveStreamerListener != null) {
                            peerLiveStreamerListener.onUserSpeakingIndication(soundLevelInfo.streamID, true, volume);
                        }
                    } else {
                        if (peerLiveStreamerListener != null) {
                            peerLiveStreamerListener.onUserSpeakingIndication(soundLevelInfo.streamID, false, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Completes the join. On success it configures audio, publishes for roles 0 and 1, and reports
     * the room's streams. On failure it retries loginRoom after 1 to 5 seconds and then reports
     * error 2001.
     */
    class MyZegoLoginCompletionCallback implements IZegoLoginCompletionCallback {
        @Override
        public void onLoginCompletion(int stateCode, ZegoStreamInfo[] zegoStreamInfoList) {
            LiveActionTracker.instance.track("peer", "onLoginCompletion_ZegoPeer",
                    "state=" + stateCode,
                    "enable=" + isPkStart,
                    "retryCount=" + retryLoginCount,
                    "objIsEmpty=" + (peerLiveStreamerListener == null)
            );
            LogManager.info(TAG, "onLoginCompletion stateCode=" + stateCode
                    + ", isPkStart=" + isPkStart
                    + ", retryLoginCount=" + retryLoginCount
                    + ", objIsEmpty=" + (peerLiveStreamerListener == null)
                    + ", zegoLiveRoom IsEmpty=" + (zegoLiveRoom == null));

            // After releaseAvResource the object is gone, so a late completion does nothing.
            if (zegoLiveRoom == null) {
                return;
            }
            if (stateCode == 0) {
                retryLoginCount = 0;
                enterRoomSuccess = true;
                pushFirstVideoFrame = true;

                // The SDK audio bitrate is fixed at 24000 bps; audioBitrateBps only feeds the mix
                // configs.
                zegoLiveRoom.setAudioBitrate(24000); // bps
                // 开启耳机插入检测，插入耳机时开启AEC
                zegoLiveRoom.enableAECWhenHeadsetDetected(true);

                if (role == 0 || role == 1) {
                    // 设置视频编码参数
                    setVideoEncodeConfig();

                    startPublishing();
                }

                if (peerLiveStreamerListener != null) {
                    peerLiveStreamerListener.onLiveConnected();
                    peerLiveStreamerListener.onLiveStart("zego", "", "");
                    // Outside PK the peer list is reset, then rebuilt from the streams present at
                    // login, with checkIsVideo deciding each stream's kind.
                    if (!isPkStart) {
                        peerLiveStreamerListener.onAllOtherStreamerDisconnected();
                        for (ZegoStreamInfo info : zegoStreamInfoList) {
                            boolean isVideo = checkIsVideo(info.extraInfo);
                            peerLiveStreamerListener.onStreamerConnected(info.userID, isVideo, -2);
                        }
                    }
                }

            } else {
                if (retryLoginCount++ < RETRY_COUNT) {
                    runOnUi(() -> {
                        if (zegoLiveRoom != null) {
                            zegoLiveRoom.loginRoom(roomId, zegoRole, zegoLoginCompletionCallback);
                        }
                    }, retryLoginCount * 1000);
                } else {
                    if (peerLiveStreamerListener != null) {
                        peerLiveStreamerListener.onError(2001, userId);
                    }
                }
            }
        }
    }


    /**
     * Runs once the SDK is initialised. It creates the side-info object and its receiver, sets the
     * side-info flags only when initSeiFilter already ran, and starts the login with the zegoRole
     * from enterRoom.
     */
    class MyZegoInitSDKCompletionCallback implements IZegoInitSDKCompletionCallback {
        @Override
        public void onInitSDK(int stateCode) {
            LiveActionTracker.instance.track("peer", "onInitSDK_ZegoPeer",
                    "state=" + stateCode,
                    "objIsEmpty=" + (videoSideInfoHelper == null)
            );
            LogManager.info(TAG, "onInitSDK state=" + stateCode + ", objIsEmpty=" + (videoSideInfoHelper == null));
            if (zegoLiveRoom != null) {
                zegoMediaSideInfo = new ZegoMediaSideInfo();
                zegoMediaSideInfo.setZegoMediaSideCallback(new ZegoMediaSideDelegater());
                if (videoSideInfoHelper != null) {
                    zegoMediaSideInfo.setMediaSideFlags(true, false, 2, 1, 0);
                }

                zegoLiveRoom.loginRoom(roomId, zegoRole, zegoLoginCompletionCallback);
            }
        }
    }

    class MyZegoLivePublisherCallback implements IZegoLivePublisherCallback {
        /**
         * Success resets the counter. A failure retries startPublishing after 1 to 5 seconds and
         * then reports error 2002.
         */
        @Override
        public void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> hashMap) {
            LiveActionTracker.instance.track("peer", "onPublishStateUpdate_ZegoPeer",
                    "error=" + stateCode,
                    "uid=" + streamID,
                    "retryCount=" + retryPushCount
            );
            LogManager.info(TAG, "onPublishStateUpdate stateCode=" + stateCode + ", uid=" + streamID + ", retryCount=" + retryPushCount);
            if (stateCode == 0) {
                retryPushCount = 0;
            } else {
                if (retryPushCount++ < RETRY_COUNT) {
                    runOnUi(() -> {
                        startPublishing();
                    }, retryPushCount * 1000);
                } else {
                    if (peerLiveStreamerListener != null) {
                        peerLiveStreamerListener.onError(2002, userId);
                    }
                }
            }
        }

        /**
         * pktLostRate is divided by 255, so 51 gives a drop rate of 0.2. audioQos.streamIndex
         * receives the round-trip time.
         */
        @Override
        public void onPublishQualityUpdate(String s, ZegoPublishStreamQuality zegoPublishStreamQuality) {
            if (videoQos != null) {
                videoQos.dropRate = zegoPublishStreamQuality.pktLostRate / 255.0f;
                videoQos.netBitrate = (int) zegoPublishStreamQuality.vkbps;
                videoQos.fps = (int) zegoPublishStreamQuality.vnetFps;
                videoQos.quality = zegoPublishStreamQuality.quality;
            }
            if (audioQos != null) {
                audioQos.dropRate = 0;
                audioQos.netBitrate = (int) zegoPublishStreamQuality.akbps;
                audioQos.dataBitrate = 0;
                audioQos.streamIndex = zegoPublishStreamQuality.rtt;
            }
        }

        @Override
        public void onJoinLiveRequest(int i, String s, String s1, String s2) {

        }

        @Override
        public void onCaptureVideoSizeChangedTo(int i, int i1) {

        }

        @Override
        public void onCaptureVideoFirstFrame() {

        }

        @Override
        public void onCaptureAudioFirstFrame() {

        }
    }


    class MyZegoLivePlayerCallback implements IZegoLivePlayerCallback2 {


        /**
         * A failed play is retried with the view it had. For the PK remote stream that is the PK
         * view; for other streams it is the surfaceView of the matching streamerInfoList entry,
         * and nothing is replayed if no entry matches. Failures on different streams add to the
         * one counter. The sixth consecutive failure reports onPkError or error 2003.
         */
        @Override
        public void onPlayStateUpdate(int stateCode, String streamID) {
            LiveActionTracker.instance.track("peer", "onPlayStateUpdate_ZegoPeer",
                    "error=" + stateCode,
                    "uid=" + streamID,
                    "enable=" + isPkStart,
                    "remoteUid=" + remotePkUid,
                    "retryCount=" + retryPlayCount
            );
            LogManager.info(TAG, "onPlayStateUpdate error=" + stateCode + ", uid=" + streamID
                    + ", isPkStart=" + isPkStart + ", remotePkUid=" + remotePkUid + ", retryPlayCount=" + retryPlayCount);

            if (stateCode == 0) {
                retryPlayCount = 0;
            } else {
                if (isPkStart && remotePkUid.equals(streamID)) {
                    if (retryPlayCount++ < RETRY_COUNT) {
                        runOnUi(() -> {
                            if (zegoLiveRoom != null) {
                                zegoLiveRoom.startPlayingStream(remotePkUid, remotePkSurfaceview);
                            }
                        }, retryPlayCount * 1000);
                    } else {
                        peerLivePkStateListener.onPkError(stateCode, remotePkUid, "onAnchorEnter");
                    }
                } else {

                    if (retryPlayCount++ < RETRY_COUNT) {
                        runOnUi(() -> {
                            for (LocalPreview info : streamerInfoList) {
                                if (info.streamId.equals(streamID)) {
                                    if (zegoLiveRoom != null) {
                                        zegoLiveRoom.startPlayingStream(streamID, info.surfaceView);
                                    }
                                    break;
                                }
                            }
                        }, retryPlayCount * 1000);
                    } else {
                        if (peerLiveStreamerListener != null) {
                            peerLiveStreamerListener.onError(2003, streamID);
                        }
                    }
                }

            }
        }

        @Override
        public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {

        }

        // SDK接收到第一个远端媒资后抛出的事件
        @Override
        public void onRecvRemoteAudioFirstFrame(String streamID) {
            LiveActionTracker.instance.track("peer", "onRecvRemoteAudioFirstFrame_ZegoPeer",
                    "uid=" + streamID
            );
            LogManager.info(TAG, "onRecvRemoteAudioFirstFrame uid=" + streamID);
            if (peerLiveStreamerListener != null) {
                peerLiveStreamerListener.onFirstRemoteAudioFrameReceived(streamID);
            }
        }


        // SDK接收到第一个远端媒资后抛出的事件
        @Override
        public void onRecvRemoteVideoFirstFrame(String streamID) {
            LiveActionTracker.instance.track("peer", "onRecvRemoteVideoFirstFrame_ZegoPeer",
                    "uid=" + streamID
            );
            LogManager.info(TAG, "onRecvRemoteVideoFirstFrame uid=" + streamID);
            if (peerLiveStreamerListener != null) {
                peerLiveStreamerListener.onFirstRemoteVideoFrameReceived(streamID);
            }
        }

        // SDK渲染第一个远端视频数据后抛出的事件
        @Override
        public void onRenderRemoteVideoFirstFrame(String streamID) {
            LiveActionTracker.instance.track("peer", "onRenderRemoteVideoFirstFrame_ZegoPeer",
                    "uid=" + streamID
            );
            LogManager.info(TAG, "onRenderRemoteVideoFirstFrame uid=" + streamID);
            if (peerLiveStreamerListener != null) {
                peerLiveStreamerListener.onFirstRemoteVideoFrameRendered(streamID);
            }
        }


        @Override
        public void onVideoSizeChangedTo(String streamID, int i, int i1) {

        }

        @Override
        public void onVideoDecoderError(int i, int i1, String s) {

        }

        @Override
        public void onRemoteCameraStatusUpdate(String s, int i, int i1) {

        }

        @Override
        public void onRemoteMicStatusUpdate(String s, int i, int i1) {

        }

        @Override
        public void onInviteJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {

        }

        @Override
        public void onRecvEndJoinLiveCommand(String fromUserID, String fromUserName, String roomID) {

        }
    }

    /**
     * onAVEngineStop performs the deferred teardown requested by exitRoom. Resources are released
     * if exitRoom was set, and onLiveStop is sent only if a listener is still attached.
     */
    class MyZegoAVEngineCallback implements IZegoAVEngineCallback {
        /**
         * Marks the engine as running, so exitRoom leaves the teardown to onAVEngineStop.
         */
        @Override
        public void onAVEngineStart() {
            LiveActionTracker.instance.track("peer", "onAVEngineStart_ZegoPeer");
            LogManager.info(TAG, "onAVEngineStart");
            isAvEngineStarted = true;
        }

        @Override
        public void onAVEngineStop() {
            LiveActionTracker.instance.track("peer", "onAVEngineStop_ZegoPeer",
                    "objIsEmpty=" + (peerLiveStreamerListener == null));
            LogManager.info(TAG, "onAVEngineStop objIsEmpty=" + (peerLiveStreamerListener == null));

            // Clearing enterRoomSuccess means that an exitRoom after a later failed login reports
            // onLiveStop itself.
            isAvEngineStarted = false;
            enterRoomSuccess = false;
            if (exitRoom) {
                releaseAvResource();
                if (peerLiveStreamerListener != null) {
                    peerLiveStreamerListener.onLiveStop();
                    peerLiveStreamerListener = null;
                }
            }
        }
    }

    /**
     * Frees what the session created: the three players with their callbacks detached, both
     * preprocessor instances, and finally the SDK. Called from exitRoom, or from onAVEngineStop
     * after an exit. Each field is nulled, so the null-guarded methods do nothing afterwards.
     */
    private void releaseAvResource() {
        LiveActionTracker.instance.track("peer", "releaseAvResource_ZegoPeer",
                "objIsEmpty=" + (zegoAudioPreProcess == null));
        LogManager.info(TAG, "releaseAvResource objIsEmpty=" + (zegoAudioPreProcess == null));

        if (zegoAccMediaPlayer != null) {
            zegoAccMediaPlayer.stop();
            zegoAccMediaPlayer.setEventWithIndexCallback(null);
            zegoAccMediaPlayer = null;
        }

        if (zegoGuideMediaPlayer != null) {
            zegoGuideMediaPlayer.stop();
            zegoGuideMediaPlayer.setEventWithIndexCallback(null);
            zegoGuideMediaPlayer = null;
        }

        if (zegoEffectMediaPlayer != null) {
            zegoEffectMediaPlayer.stop();
            zegoEffectMediaPlayer.setEventWithIndexCallback(null);
            zegoEffectMediaPlayer = null;
        }

        if (zegoAudioPreProcess != null) {
            zegoAudioPreProcess.deleteInstanceId();
            zegoAudioPreProcess = null;
        }

        if (zegoMediaPlayerPreProcess != null) {
            // Index 0 matches setAudioPlayCallbackIndex(0) in playAccompany.
            zegoMediaPlayerPreProcess.cleanAudioPlayCallbackIndex(0);
            zegoMediaPlayerPreProcess.deleteInstanceId();
            zegoMediaPlayerPreProcess = null;
        }

        if (zegoLiveRoom != null) {
            zegoLiveRoom.unInitSDK();
            zegoLiveRoom = null;
        }
    }

    /**
     * Dispatches player events by index: 0 is the accompaniment and 1 the guide. Events from index
     * 2, the sound-effect player, change no state.
     */
    class MyZegoMediaPlayerWithIndexCallback implements IZegoMediaPlayerWithIndexCallback {

        /**
         * Applies what was requested before playback started. A pending seek takes priority and
         * puts the player into seeking; a pending pause then waits for onSeekComplete. Otherwise a
         * pending pause is applied now.
         */
        @Override
        public void onPlayStart(int playerIndex) {
            LiveActionTracker.instance.track("peer", "onPlayStart_ZegoPeer",
                    "index=" + playerIndex,
                    "enable=" + accompanyNeedSeek
            );
            LogManager.info(TAG, "onPlayStart index=" + playerIndex + ", accompanyNeedSeek=" + accompanyNeedSeek);
            if (playerIndex == 0) {
                accompanyIsPlay = true;
                if (accompanyNeedSeek) {
                    zegoAccMediaPlayer.seekTo(accompanyPosition);
                    accompanyPosition = 0;
                    accompanyNeedSeek = false;
                    accompanyIsSeeking = true;
                } else if (accompanyNeedPause) {
                    zegoAccMediaPlayer.pause();
                    accompanyNeedPause = false;
                }
            } else if (playerIndex == 1) {
                guideIsPlay = true;
                if (guideNeedSeek) {
                    zegoGuideMediaPlayer.seekTo(guidePosition);
                    guidePosition = 0;
                    guideNeedSeek = false;
                    guideIsSeeking = true;
                } else if (guideNeedPause) {
                    zegoGuideMediaPlayer.pause();
                    guideNeedPause = false;
                }
            }
        }

        @Override
        public void onPlayPause(int playerIndex) {

        }

        @Override
        public void onPlayResume(int playerIndex) {

        }

        /**
         * Only the accompaniment reports to the listener: onAccompanyStop(4) on stop here, and
         * onAccompanyStop(5) at the end in onPlayEnd.
         */
        @Override
        public void onPlayStop(int playerIndex) {
            LiveActionTracker.instance.track("peer", "onPlayStop_ZegoPeer",
                    "index=" + playerIndex,
                    "objIsEmpty=" + (peerLiveStreamerListener == null)
            );
            LogManager.info(TAG, "onPlayStop index=" + playerIndex + ", objIsEmpty=" + (peerLiveStreamerListener == null));

            if (playerIndex == 0) {
                accompanyIsPlay = false;
            } else if (playerIndex == 1) {
                guideIsPlay = false;
            }
            if (playerIndex == 0) {
                if (peerLiveStreamerListener != null) {
                    peerLiveStreamerListener.onAccompanyStop(4);
                }
            }
        }

        /**
         * Errors are only logged; no flags change.
         */
        @Override
        public void onPlayError(int stateCode, int playerIndex) {
            LogManager.info(TAG, "onPlayError code:" + stateCode + " playerIndex:" + playerIndex);
        }

        @Override
        public void onVideoBegin(int playerIndex) {

        }

        @Override
        public void onAudioBegin(int playerIndex) {

        }

        @Override
        public void onPlayEnd(int playerIndex) {
            LiveActionTracker.instance.track("peer", "onPlayEnd_ZegoPeer",
                    "index=" + playerIndex,
                    "objIsEmpty=" + (peerLiveStreamerListener == null)
            );
            LogManager.info(TAG, "onPlayEnd index=" + playerIndex + ", objIsEmpty=" + (peerLiveStreamerListener == null));
            if (playerIndex == 0) {
                if (peerLiveStreamerListener != null) {
                    peerLiveStreamerListener.onAccompanyStop(5);
                }
            }
        }

        @Override
        public void onBufferBegin(int playerIndex) {

        }

        @Override
        public void onBufferEnd(int playerIndex) {

        }

        /**
         * Ends seeking and applies a pause requested in the meantime. Neither errorCode nor the
         * reached position is checked.
         */
        @Override
        public void onSeekComplete(int errorCode, long millisecond, int playerIndex) {
            LiveActionTracker.instance.track("peer", "onSeekComplete_ZegoPeer",
                    "index=" + playerIndex
            );
            LogManager.info(TAG, "onSeekComplete index=" + playerIndex + ", accompanyNeedPause=" + accompanyNeedPause);
            if (playerIndex == 0) {
                accompanyIsSeeking = false;
                if (accompanyNeedPause) {
                    zegoAccMediaPlayer.pause();
                    accompanyNeedPause = false;
                }
            } else if (playerIndex == 1) {
                guideIsSeeking = false;
                if (guideNeedPause) {
                    zegoGuideMediaPlayer.pause();
                    guideNeedPause = false;
                }
            }
        }

        @Override
        public void onSnapshot(Bitmap bitmap, int playerIndex) {

        }

        @Override
        public void onLoadComplete(int playerIndex) {

        }

        @Override
        public void onProcessInterval(long timestamp, int playerIndex) {

        }

        @Override
        public void onReadEOF(int playerIndex) {

        }
    }

    /**
     * Handles completion of the add or delete of the CDN target started from startPublishToCDN. On
     * success, a delete made because more streamers arrived (ADD with a count above 1) moves to
     * NONE and calls again to mix. Otherwise the state becomes ADD, and if the list size changed
     * since the request, publishing runs again. Failures rerun after 1 to 5 seconds, then report
     * error 2005.
     */
    class MyZegoUpdatePublishTargetCallback implements IZegoUpdatePublishTargetCallback {
        @Override
        public void onUpdatePublishTargetState(int stateCode, String target) {
            // Freed first, so the startPublishToCDN calls below are not rejected as in flight.
            isPublishingToCDN = false;
            LiveActionTracker.instance.track("peer", "onUpdatePublishTargetState_ZegoPeer",
                    "error=" + stateCode,
                    "uid=" + target,
                    "count=" + lastStreamerCountWhenPublishToCDN,
                    "state=" + currentStatus,
                    "retryCount=" + retryTargetUpdateCount
            );
            LogManager.info(TAG, "onUpdatePublishTargetState error=" + stateCode + ", uid=" + target
                    + ", count=" + lastStreamerCountWhenPublishToCDN + ", currentStatus=" + currentStatus + ", retryTargetUpdateCount=" + retryTargetUpdateCount);
            if (stateCode == 0) {
                retryTargetUpdateCount = 0;
                if (currentStatus == ADD && lastStreamerCountWhenPublishToCDN > 1) {
                    currentStatus = NONE;
                    LiveActionTracker.instance.track("peer", "onUpdatePublishTargetState_case1_ZegoPeer");
                    LogManager.info(TAG, "onUpdatePublishTargetState_case1");
                    startPublishToCDN();
                } else {
                    if (streamerInfoList.size() != lastStreamerCountWhenPublishToCDN) {
                        currentStatus = ADD;
                        LiveActionTracker.instance.track("peer", "onUpdatePublishTargetState_case2_ZegoPeer");
                        LogManager.info(TAG, "onUpdatePublishTargetState_case2");
                        startPublishToCDN();
                    } else {
                        LiveActionTracker.instance.track("peer", "onUpdatePublishTargetState_case3_ZegoPeer");
                        LogManager.info(TAG, "onUpdatePublishTargetState_case3");
                        currentStatus = ADD;
                    }
                }
            } else {
                if (retryTargetUpdateCount++ < RETRY_COUNT) {
                    runOnUi(() -> {
                        LiveActionTracker.instance.track("peer", "onUpdatePublishTargetState_case4_ZegoPeer");
                        LogManager.info(TAG, "onUpdatePublishTargetState_case4");
                        startPublishToCDN();
                    }, (retryTargetUpdateCount * 1000));
                } else {
                    if (peerLiveStreamerListener != null) {
                        peerLiveStreamerListener.onError(2005, userId);
                    }
                }
            }
        }
    }

    // 混流回调
    class MyZegoMixStreamExCallback implements IZegoMixStreamExCallback {
        /**
         * On success, a stop sent for a single streamer (MIX with count 1) moves to NONE and
         * reruns to add the publish target. When the list size and layout still match the request,
         * the state becomes MIX and the layout goes out as a custom command to every listed
         * streamer. Otherwise the state becomes MIX and the mix is redone. Failures rerun after 1
         * to 5 seconds, then report error 2004.
         */
        @Override
        public void onMixStreamExConfigUpdate(int stateCode, String mixStreamID, ZegoMixStreamResultEx audioMixInfo) {
            isPublishingToCDN = false;
            LiveActionTracker.instance.track("peer", "onMixStreamExConfigUpdate_ZegoPeer",
                    "error=" + stateCode,
                    "uid=" + mixStreamID,
                    "count=" + lastStreamerCountWhenPublishToCDN,
                    "state=" + currentStatus,
                    "retryCount=" + retryMixCount
            );
            LogManager.info(TAG, "onMixStreamExConfigUpdate stateCode=" + stateCode + ", mixStreamID=" + mixStreamID
                    + ", count=" + lastStreamerCountWhenPublishToCDN + ", currentStatus=" + currentStatus + ", retryMixCount=" + retryMixCount);
            if (stateCode == 0) {
                retryMixCount = 0;
                if (currentStatus == MIX && lastStreamerCountWhenPublishToCDN == 1) {
                    currentStatus = NONE;
                    LiveActionTracker.instance.track("peer", "onMixStreamExConfigUpdate_case1_ZegoPeer");
                    LogManager.info(TAG, "onMixStreamExConfigUpdate_case1");
                    startPublishToCDN();
                } else {
                    if (streamerInfoList.size() == lastStreamerCountWhenPublishToCDN && hdVideoChangedNotified) {
                        LiveActionTracker.instance.track("peer", "onMixStreamExConfigUpdate_case3_ZegoPeer");
                        LogManager.info(TAG, "onMixStreamExConfigUpdate_case3");
                        currentStatus = MIX;
                        customMsg = genCustomMsg();
                        listMem.clear();
                        // The recipients are all listed streamers, own entry included, each with
                        // its stream id as user id and name.
                        for (LocalPreview preview : streamerInfoList) {
                            ZegoUser user = new ZegoUser();
                            user.userID = preview.streamId;
                            user.userName = preview.streamId;
                            listMem.add(user);
                        }
                        // Only one command is in flight at a time. If one is pending,
                        // MYZegoCustomCommandCallback sends the newer customMsg when it completes.
                        if (!isSendingCustomCommand) {
                            isSendingCustomCommand = true;
                            preCustomMsg = customMsg;
                            zegoLiveRoom.sendCustomCommand(listMem.toArray(new ZegoUser[0]), customMsg, zegoCustomCommandCallback);
                        }
                    } else {
                        currentStatus = MIX;
                        LiveActionTracker.instance.track("peer", "onMixStreamExConfigUpdate_case2_ZegoPeer");
                        LogManager.info(TAG, "onMixStreamExConfigUpdate_case2");
                        startPublishToCDN();
                    }
                }
            } else {
                if (retryMixCount++ < RETRY_COUNT) {
                    runOnUi(() -> {
                        LiveActionTracker.instance.track("peer", "onMixStreamExConfigUpdate_case4_ZegoPeer");
                        LogManager.info(TAG, "onMixStreamExConfigUpdate_case4");
                        startPublishToCDN();
                    }, retryMixCount * 1000);
                } else {
                    if (peerLiveStreamerListener != null) {
                        peerLiveStreamerListener.onError(2004, userId);
                    }
                }
            }
        }
    }

    /**
     * Resends when sending failed or a newer layout arrived in the meantime, always with the
     * latest customMsg and listMem. Sending stops only after the current message was sent
     * successfully. A failure resends at once, without the delay the other retries use.
     */
    class MYZegoCustomCommandCallback implements IZegoCustomCommandCallback {
        @Override
        public void onSendCustomCommand(int stateCode, String roomID) {
            LiveActionTracker.instance.track("peer", "onSendCustomCommand_ZegoPeer",
                    "error=" + stateCode,
                    "msg=" + preCustomMsg,
                    "info=" + customMsg
            );
            LogManager.info(TAG, "onSendCustomCommand stateCode=" + stateCode + ", preCustomMsg=" + preCustomMsg + ", customMsg=" + customMsg);

            if (stateCode != 0 || !preCustomMsg.equals(customMsg)) {
                isSendingCustomCommand = true;
                preCustomMsg = customMsg;
                zegoLiveRoom.sendCustomCommand(listMem.toArray(new ZegoUser[0]), customMsg, zegoCustomCommandCallback);
            } else {
                isSendingCustomCommand = false;
            }
        }
    }

    /**
     * Every multi-room event is ignored; the end of a PK is detected through MyZegoIMCallback
     * instead.
     */
    class MyZegoMultiRoomCallback implements IZegoMultiRoomCallback {
        @Override
        public void onMultiRoomDisconnect(int i, String s) {

        }

        @Override
        public void onMultiRoomReconnect(int i, String s) {

        }

        @Override
        public void onMultiRoomTempBroken(int i, String s) {

        }

        @Override
        public void onMultiRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {

        }

        @Override
        public void onMultiRoomStreamUpdated(int i, ZegoStreamInfo[] zegoStreamInfos, String s) {

        }

        @Override
        public void onMultiRoomStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

        }

        @Override
        public void onMultiRoomExtraInfoUpdated(String s, ZegoRoomExtraInfo[] zegoRoomExtraInfos) {

        }

        @Override
        public void onMultiRoomUserUpdate(ZegoUserState[] zegoUserStates, int i) {

        }

        @Override
        public void onRecvMultiRoomMessage(String s, ZegoRoomMessage[] zegoRoomMessages) {

        }

        @Override
        public void onRecvMultiRoomBigRoomMessage(String s, ZegoBigRoomMessage[] zegoBigRoomMessages) {

        }

        @Override
        public void onMultiRoomUpdateOnlineCount(String s, int i) {

        }

        @Override
        public void onKickOutMultiRoom(int i, String s, String s1) {

        }

        @Override
        public void onRecvMultiRoomCustomCommand(String s, String s1, String s2, String s3) {

        }
    }

    /**
     * The result of the PK room login is ignored, and startPk plays the remote stream without
     * waiting for it.
     */
    class MyZegoLoginMultiRoomCallback implements IZegoLoginMultiRoomCallback {
        @Override
        public void onLoginMultiRoom(int i, ZegoStreamInfo[] zegoStreamInfos) {

        }
    }

    /**
     * Registered in startPk. For each user update whose id ends with remotePkUid and whose flag is
     * 2, it calls stopPk(remotePkUid); stopPk's own checks keep repeated calls harmless.
     */
    class MyZegoIMCallback implements IZegoIMCallback {
        @Override
        public void onUserUpdate(ZegoUserState[] zegoUserStateList, int count) {
            LiveActionTracker.instance.track("peer", "onUserUpdate_ZegoPeer");
            LogManager.info(TAG, "onUserUpdate");

            for (ZegoUserState state : zegoUserStateList) {
                LiveActionTracker.instance.track("publish", "onUserUpdate_ZegoPeer",
                        "uid=" + state.userID,
                        "state=" + state.updateFlag,
                        "remoteUid=" + remotePkUid
                );
                LogManager.info(TAG, "onUserUpdate uid=" + state.userID + ", state=" + state.updateFlag
                        + ", remoteUid=" + remotePkUid);

                if (state.userID.endsWith(remotePkUid + "")) {
                    if (state.updateFlag == 2) {
                        stopPk(remotePkUid);
                    }
                }
            }
        }

        @Override
        public void onRecvRoomMessage(String s, ZegoRoomMessage[] zegoRoomMessages) {

        }

        @Override
        public void onRecvBigRoomMessage(String s, ZegoBigRoomMessage[] zegoBigRoomMessages) {

        }

        @Override
        public void onUpdateOnlineCount(String s, int i) {

        }
    }

    /**
     * Parses side info received from other streams. Buffers of 5 bytes or fewer are rejected, the
     * first 4 bytes are skipped, and the rest goes through SideInfoManager.parse with argument 5
     * and then unpack. Item key 1 carries a Boolean streamer status, reported with the packet
     * time.
     */
    class ZegoMediaSideDelegater implements IZegoMediaSideCallback {
        @Override
        public void onRecvMediaSideInfo(String uid, ByteBuffer buffer, int len) {
            if (len <= 5) {
                LogManager.info(TAG, "onRecvMediaSideInfo error len=" + len);
                return;
            }

            // 跳过前4字节头部
            byte[] mediaInfoBuffer = new byte[len - 4];
            // Absolute get(int) reads without moving the buffer's position.
            for (int i=0; i < len - 4; i++) {
                mediaInfoBuffer[i] = buffer.get(4 + i);
            }

            SideInfoManager.SideInfoPacket packet = SideInfoManager.unpack(SideInfoManager.parse(5, mediaInfoBuffer));

            if (packet != null) {
                for (Map.Entry<Integer, Object> entry : packet.items) {
                    switch (entry.getKey()) {
                        case 1:
                            if (peerLiveStreamerListener != null) {
                                peerLiveStreamerListener.onStreamerStatus((Boolean) entry.getValue(), packet.time);
                            }
                            break;
                    }
                }
            } else {
                // A packet that fails to parse is logged as text decoded with the default charset.
                LogManager.info(TAG, "onRecvMediaSideInfo parse failed=" + new String(mediaInfoBuffer));
            }
        }
    }
}
