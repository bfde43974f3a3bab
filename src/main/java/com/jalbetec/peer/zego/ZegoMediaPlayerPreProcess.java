/*
 * Wraps a native media-player audio processor that is identified by a long handle. The constructor
 * obtains the handle. Each public method passes it to the matching private native method for
 * effect selection, setting or clearing a callback index, or deletion, but only while the handle
 * is non-zero.
 */
package com.jalbetec.peer.zego;

import android.util.Log;

import com.jalbetec.audio.effect.MSAEParam;

class ZegoMediaPlayerPreProcess {

    /**
     * Native handle. A value of 0 means there is no processor, which also covers a create call
     * that itself returned 0.
     */
    private long instanceId;

    private final static String TAG = "ZegoMediaPlayerProcess";

    ZegoMediaPlayerPreProcess() {
        try {
            instanceId = nativeCreateMediaPlayerProcess();
        } catch (UnsatisfiedLinkError e) {
            // Without the native library the instance stays 0 and every call below is skipped.
            instanceId = 0;
        }
        Log.d(TAG, "ZegoMediaPlayerPreProcess instanceId: " + instanceId);
    }

     public void deleteInstanceId() {
        if (instanceId != 0) {
            deleteInstanceId(instanceId);
        }
    }

    public void onFxSelect(int value, MSAEParam effectParam) {
        if (instanceId != 0) {
            onFxSelect(instanceId, value, effectParam);
        }
    }

    public void setAudioPlayCallbackIndex(int index) {
        if (instanceId != 0) {
            setAudioPlayCallbackIndex(instanceId, index);
        }
    }

    public void cleanAudioPlayCallbackIndex(int index) {
        if (instanceId != 0) {
            cleanAudioPlayCallbackIndex(instanceId, index);
        }
    }

    private native long nativeCreateMediaPlayerProcess();

    private native void onFxSelect(long instanceId, int fxType, MSAEParam param);

    private native void deleteInstanceId(long instanceId);

    private native void setAudioPlayCallbackIndex(long instanceId, int pos);

    private native void cleanAudioPlayCallbackIndex(long instanceId, int pos);

}
