package com.jalbetec.callback;

/**
 * Events of a voice-chat session (VoiceChatUser) for the app. onError's category is 101 for
 * connection failures and 102 for the others.
 */
public interface VoiceChatEventListener {
    void onUserJoined(String userId, int role, String roomId);

    void onLiveStop();

    void onStreamerConnected(String userId);

    void onStreamerDisconnected(String userId);

    void onFirstRemoteAudioFrame(String userId);

    void onError(int category, int code, String info);

    void onUserSpeaking(String userId, boolean isSpeaking, int volume);

    void onTokenWillExpire();

    void onRoleChanged(int role);

    void onLocalMuteChanged(boolean mute);

    void onAudioEngineStarted();

    void onConnectionLost();
}
