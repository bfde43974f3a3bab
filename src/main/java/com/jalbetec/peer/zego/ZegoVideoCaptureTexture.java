/*
 * Capture device for the Zego SDK that feeds OpenGL textures instead of camera frames. The SDK
 * hands it a Client in allocateAndStart and turns capture on and off through startCapture and
 * stopCapture. As an ITextureFrameObserver, onFrameAvailable forwards each texture to that client
 * with an elapsedRealtime timestamp while capture is on. Most other device controls do nothing and
 * return 0; setResolution only records the size.
 */
package com.jalbetec.peer.zego;

import android.os.SystemClock;
import android.view.View;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

public class ZegoVideoCaptureTexture extends ZegoVideoCaptureDevice implements ITextureFrameObserver {

    /**
     * Written by startCapture/stopCapture and allocateAndStart/stopAndDeAllocate, and read in
     * onFrameAvailable. volatile makes each write visible to the thread that delivers frames.
     */
    private volatile boolean mIsCapture = false;
    private volatile ZegoVideoCaptureDevice.Client mClient = null;
    private int mImageWidth = 0;
    private int mImageHeight = 0;

    ZegoVideoCaptureTexture()
    {
        super();
    }

    @Override
    protected void allocateAndStart(Client client) {
        mClient = client;
        mClient.setFlipMode(0);
    }

    @Override
    protected void stopAndDeAllocate() {
        //destroy 接口非常重要，必须调用
        mClient.destroy();
        // With the client cleared, onFrameAvailable drops any frames that arrive after the device
        // is stopped.
        mClient = null;
    }

    @Override
    protected int startCapture() {
        mIsCapture = true;
        return 0;
    }

    @Override
    protected int stopCapture() {
        mIsCapture = false;
        return 0;
    }

    @Override
    protected int setResolution(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
        return 0;
    }

    @Override
    protected int startPreview() {
        return 0;
    }

    @Override
    protected int stopPreview() {
        return 0;
    }

    @Override
    protected int setFrameRate(int fps) {
        return 15;
    }

    @Override
    protected int setView(View view) {
        return 0;
    }

    @Override
    protected int setViewMode(int mode) {
        return 0;
    }

    @Override
    protected int setViewRotation(int rotation) {
        return 0;
    }

    @Override
    protected int setCaptureRotation(int rotation) {
        return 0;
    }

    @Override
    protected int enableTorch(boolean enabled) {
        return 0;
    }

    @Override
    protected int setFrontCam(int isFrontCam) {
        return 0;
    }

    @Override
    protected int setPowerlineFreq(int freq) {
        return 0;
    }

    @Override
    protected int takeSnapshot() {
        return 0;
    }

    @Override
    protected int supportBufferType() {
        return 8;
    }

    /**
     * 采集中时，把纹理帧连同当前时间戳交给SDK的采集客户端
     */
    @Override
    public void onFrameAvailable(int textureID, int width, int height) {
        // Reads the volatile field once, so the null check and the call use the same client even
        // if stopAndDeAllocate clears mClient in between.
        ZegoVideoCaptureDevice.Client client = mClient;
        if (mIsCapture && client != null) {
            // elapsedRealtime counts milliseconds since boot and is not moved by wall-clock
            // changes, so frame timestamps keep rising.
            long timestampMs = SystemClock.elapsedRealtime();
            client.onTextureCaptured(textureID, width, height, timestampMs);
        }
    }
}
