package com.jalbetec.callback;

/**
 * What the app's stream controller hears of the voice engine and the room.
 */
public interface EngineCallback {
    void onRoomClosed();

    void onRoomJoined(String userId, int code, String roomId);

    void onEngineConnected();

    void onUserJoined(String userId);

    void onUserLeft(String userId);

    void onSpeakingChanged(String userId, boolean isSpeaking, int volume);

    void onVolumeChanged(int value);

    void onMuteChanged(boolean muted);

    void onError(int code, int degraded, String message);

    void onPeerConnected(String userId);

    void onRecovered();

    void onConnectionLost();
}
