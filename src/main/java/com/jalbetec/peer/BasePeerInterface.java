/*
 * Declares what a live-streaming peer engine offers the app: setup with a user id and token,
 * streamer and viewer parameters, entering and leaving rooms in a role, pushing encoded or raw
 * audio and video, playing remote streams, accompaniment playback with voice effects, PK sessions,
 * kicking, room messages, muting, quality stats and engine details. Events come back through the
 * three listener types set by the setPeerLive...Listener methods; PeerLiveStreamerListener lists
 * the streamer-side ones.
 */
package com.jalbetec.peer;

import android.content.Context;
import android.opengl.EGLContext;
import android.view.SurfaceView;

import com.jalbetec.audio.effect.AccompanyMixer;
import com.jalbetec.audio.effect.MSAEParam;
import com.jalbetec.model.LocalPreview;
import com.jalbetec.model.StreamerStats;
import com.jalbetec.model.StreamerStreamEngineParameter;
import com.jalbetec.model.UnusedParameter;
import com.jalbetec.stats.StreamStats;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public interface BasePeerInterface {

    /**
     * Takes the user id. deinit undoes it.
     */
    void init(Context context, String userId);

    void deinit();

    void renewToken(String token);

    //设置streamer和viewer的参数
    void setStreamerStreamEngineParameter(StreamerStreamEngineParameter streamerPeerParameter);

    void setViewerStreamEngineParameter(UnusedParameter viewerPeerParameter);

    UnusedParameter getViewerStreamEngineParameter();

    StreamerStreamEngineParameter getStreamerStreamEngineParameter();

    //设置三方的回调
    void setPeerLiveStreamerListener(PeerLiveStreamerListener peerLiveStreamerListener);

    void setPeerLiveViewerListener(PeerLiveViewerListener peerLiveViewerListener);

    void setPeerLivePkStateListener(PeerLivePkStateListener peerLivePkStateListener);

    //切换角色
    void switchRole(int role);

    //enter room
    void enterRoom(int role, String roomId);

    //exit room
    void exitRoom();

    //切换分辨率
    void switchResolution(int width, int height);

    //获取userId
    String getUserId();

    //获取roomId
    String getRoomId();

    //获取role
    int getRole();

    //设置直播流监听
    void initSeiFilter();

    //设置media的sps_pps信息
    void setH264SpsPps(byte[] spsPps);

    //设置媒体音频信息
    void setAudioCodecConfig(byte[] audioCodec);

    //发送视频数据
    void sendVideoFrame(ByteBuffer buffer, int streamType, long timestamp, long frameId);

    //发送音频数据
    void sendAudio(byte[] frame, int length, long pts);

    //开启和关闭播放流
    SurfaceView startPlayStream(String streamId, boolean isVideo);

    /**
     * Takes the same streamId key that startPlayStream was given, which returned the SurfaceView
     * for that stream.
     */
    void stopPlayStream(String streamId);

    //设置自混流信息
    void setStreamerInfoList(List<LocalPreview> streamerInfoList);

    void setPkStreamerInfoList(List<LocalPreview> streamerInfoList);

    /**
     * MSAEParam is the same effect-parameter type that the Zego preprocess classes pass to their
     * native onFxSelect.
     */
    void setVoiceEffect(AccompanyMixer accompanyMixer, MSAEParam voiceEffectObject);

    void setVoiceVolume(int volume);

    void startPublishToCDN();

    void enterBackground(boolean background);

    void setAccompanyPosition(long position);

    long getAccompanyPosition();

    long getAccompanyDuration();

    void pauseAccompany();

    void resumeAccompany();

    void stopAccompany();

    void setAccompanyVolume(int volume);

    void setGuideVolume(int volume);

    void playSound(String accompanyUrl);

    /**
     * Takes two paths, one for the accompaniment and one for the guide track. setAccompanyVolume
     * and setGuideVolume set their levels separately.
     */
    void playAccompany( String accompanyPath, String guidePath);

    //获取qos
    StreamStats getAudioQos();

    /**
     * Audio and video quality come back as two separate StreamStats objects, and getStreamerStats
     * returns the streamer-level StreamerStats.
     */
    StreamStats getVideoQos();

    StreamerStats getStreamerStats();

    //开启和关闭耳返
    void enableVoicebackToHeadPhone(boolean enable);

    //pk
    void startPk(String roomId, String userId);

    void stopPk(String roomId);

    //同屏和kick
    void kick(String roomId, String userId);

    void broadcastMessage(String message);

    //发送伴奏关闭信息
    void sendAccompanyStop(String songId, long position);

    //发送伴奏暂停信息
    void sendAccompanyPause(String songId, long position);

    //发送伴奏继续播
    void sendAccompanyPlaying(String songId, long position);

    //静音 local/remote
    void muteLocalAudio(boolean mute);

    /**
     * Unlike muteLocalAudio, which covers this client's own audio, this mutes one remote peer
     * chosen by user id.
     */
    void muteRemoteAudio(String peerUserId, boolean mute);

    //获取推流url
    String getPushUrl();

    //处理视频帧数
    void onVideoFrameAvailable(int textureId, int width, int height, EGLContext eglContext);

    /**
     * Raw-buffer counterpart of onVideoFrameAvailable. It takes bytes with their length and an int
     * millisecond timestamp instead of an OpenGL texture and its EGL context.
     */
    void onVideoRawDataAvailable(ByteBuffer data, int length, int timestampMs);

    //获取音视频streamerengine的信息
    public int getStreamEngineState();

    public String getStreamEngineSDKVersion();

    public String getStreamEngineType();

    //获取当前的说话人
    ArrayList<String> getAudioSpeakers();

}
