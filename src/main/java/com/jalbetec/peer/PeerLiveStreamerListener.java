/*
 * Callbacks that a streamer-side client implements to hear from the peer engine. They cover
 * connection and live start or stop, errors, other streamers joining by slot or leaving, first
 * remote frames, speaking and role changes, poor quality, room messages, token expiry, encoder
 * settings and key-frame requests, and accompaniment or engine stop.
 * BasePeerInterface.setPeerLiveStreamerListener registers the implementation.
 */
package com.jalbetec.peer;

import com.jalbetec.model.LocalPreview;

import java.util.List;

public interface PeerLiveStreamerListener {

    void onError(int errorCode, String errorMessage);

    void onLiveConnected();

    void onLiveStart(String streamType, String userId, String streamId);

    void onLiveStop();

    void onStreamerStatus(boolean isLive, long startTime);

    void onAllOtherStreamerDisconnected();

    void onStreamerInfoReceivedFromMainStreamer(List<LocalPreview> localMediaList);

    void onTokenPrivilegeWillExpire();

    void onFirstRemoteVideoFrameReceived(String userId);

    void onFirstRemoteAudioFrameReceived(String userId);

    void onFirstRemoteVideoFrameRendered(String userId);

    void onUserSpeakingIndication(String speakerId, boolean isSpeaking, int volume);

    void onUserRoleChanged(String userId, int newRole);

    void onBadQos();

    void onBroadcastMessageReceived(String message);

    void onVideoKeyFrameRequest();

    void onVideoEncodingParameterSet(int width, int height, int fps, int bitrate);

    void onStreamerConnected(String userId, boolean isVideo, int slotIndex);

    void onStreamerDisconnected(String userId);

    void onAccompanyStop(int reason);

    void onStreamEngineStop();
}
