/*
 * Creates its native audio-processing object in the package-private constructor. onFxSelect passes
 * an effect value and an MSAEParam to native code.
 */
package com.jalbetec.peer.zego;

import com.jalbetec.audio.effect.MSAEParam;

public class ZegoAudioPreProcess {

    private static final String TAG = "AudioProcessLive";

    ZegoAudioPreProcess() {
        nativeCreateAudioProcess();
    }

    public native void deleteInstanceId();

    public native void nativeCreateAudioProcess();

    public native void onFxSelect(int value, MSAEParam effectParam);
}
