/*
 * Wraps one native recorder instance behind a long handle and forwards each Java call to a private
 * native hook with that handle as the first argument. A subclass must call createHandle before any
 * other call, so that nativeCreateService supplies the handle; startRecord then hands the
 * parameters to initService. Listeners registered through setCallback are held in a shared list,
 * and the native side reaches them through onNativeCallback and onNativeLog. release empties that
 * list, frees the native instance once and resets the handle to 0.
 */
package com.jalbetec.audio.media_service;

import com.jalbetec.audio.SMRecordParams;
import com.jalbetec.audio.effect.AccompanyMixer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the native recorder services. A subclass creates the native instance (createHandle) and
 * this class turns the handle-free calls into (serviceHandle, ...) native hooks, as AudioService
 * does for its own calls. The native service reports through onNativeCallback and onNativeLog.
 */
public abstract class SMRecorderAudioServiceImpl implements SMAudioService {
    /**
     * Holds 0 until createHandle runs and again after release; every native hook below receives
     * this value as its first argument.
     */
    private long serviceHandle;
    /**
     * A copy-on-write list lets the native callbacks iterate a snapshot while listeners are added
     * or removed on another thread, without a ConcurrentModificationException.
     */
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    public abstract long nativeCreateService();

    public abstract int initService(long serviceHandle, SMRecordParams scParams);

    public long getServiceHandle() {
        return serviceHandle;
    }

    protected void createHandle() {
        serviceHandle = nativeCreateService();
    }

    /** Starts capture and push with these parameters; 0 on success. */
    public int startRecord(SMRecordParams params) {
        return initService(serviceHandle, params);
    }

    public void setVolume(int type, int volume) {
        nativeSetVolume(serviceHandle, type, volume);
    }

    public void setEffectType(AccompanyMixer effectType) {
        // The native side gets the enum ordinal, so the order of AccompanyMixer is part of the
        // native contract: NONE and null both send 0, and TONESHIFT sends 1.
        nativeSetEffectType(serviceHandle, effectType == null ? 0 : effectType.ordinal());
    }

    public void setBackgroundMusicPath(String path) {
        nativeSetBackgroundMusicPath(serviceHandle, path);
    }

    public void playBackgroundMusic(String path) {
        nativePlayBackgroundMusic(serviceHandle, path);
    }

    public void seekTo(long positionMs) {
        nativeSeekTo(serviceHandle, positionMs);
    }

    public long getCurrentPosition() {
        return nativeGetCurrentPosition(serviceHandle);
    }

    public long getDuration() {
        return nativeGetDuration(serviceHandle);
    }

    public void release() {
        // Listeners are dropped first, so a native event that arrives afterwards iterates an empty
        // list.
        callbacks.clear();
        // The guard together with the reset below frees a given handle only once, even if release
        // is called twice.
        if (serviceHandle != 0) {
            nativeRelease(serviceHandle);
            serviceHandle = 0;
        }
    }

    @Override
    public void setCallback(Callback callback) {
        // Null is ignored and duplicates are rejected, so each listener hears each event once; the
        // listeners are called in the order they were registered.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** Called by the native service. */
    protected void onNativeCallback(int type, int soundType) {
        for (Callback callback : callbacks) {
            callback.onCallback(type, soundType);
        }
    }

    /** Called by the native service. */
    protected void onNativeLog(String log) {
        for (Callback callback : callbacks) {
            callback.onLog(log);
        }
    }

    private native void nativeSetVolume(long serviceHandle, int type, int volume);

    private native void nativeSetEffectType(long serviceHandle, int effectType);

    private native void nativeSetBackgroundMusicPath(long serviceHandle, String path);

    private native void nativePlayBackgroundMusic(long serviceHandle, String path);

    private native void nativeSeekTo(long serviceHandle, long positionMs);

    private native long nativeGetCurrentPosition(long serviceHandle);

    private native long nativeGetDuration(long serviceHandle);

    private native void nativeRelease(long serviceHandle);
}
