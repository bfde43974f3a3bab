package com.jalbetec.audio.media_service;

/**
 * Native audio capture and push service.
 */
public interface SMAudioService {

    /**
     * Events of the native service: soundType 2 is the background music, where type 1 means it
     * ended. onLog carries the service's log lines.
     */
    interface Callback {
        void onCallback(int type, int soundType);

        void onLog(String log);
    }

    void setCallback(Callback callback);

    void removeCallback(Callback callback);
}
