/*
 * Supplies the capture SDK with texture-fed capture devices and relays GL texture frames to
 * whichever device is current. The SDK calls create to obtain a device, and the factory remembers
 * it. destroy forgets it, and onFrameAvailable forwards each frame to it, so frames that arrive
 * before create or after destroy are dropped.
 */
package com.jalbetec.peer.zego;

import android.content.Context;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureFactory;

/**
 * Gives the SDK a capture device fed with textures (ZegoVideoCaptureTexture) and forwards each
 * texture frame to the device while it exists.
 */
public class ZegoVideoCaptureTextureFactory extends ZegoVideoCaptureFactory implements ITextureFrameObserver {

    public enum CaptureOrigin {
        CaptureOrigin_CameraTexture
    }

    private final CaptureOrigin origin;
    private Context context;
    private ZegoVideoCaptureTexture device;

    public ZegoVideoCaptureTextureFactory(CaptureOrigin origin) {
        this.origin = origin;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected ZegoVideoCaptureDevice create(String deviceId) {
        // Each create replaces the tracked device, so later frames go to the newest device only.
        device = new ZegoVideoCaptureTexture();
        return device;
    }

    @Override
    protected void destroy(ZegoVideoCaptureDevice captureDevice) {
        // The field is cleared only when the current device is destroyed; destroying an older
        // device leaves a newer one receiving frames.
        if (captureDevice == device) {
            device = null;
        }
    }

    @Override
    public void onFrameAvailable(int textureID, int width, int height) {
        // The field is copied to a local first, so a destroy that nulls it between the check and
        // the call cannot cause a null dereference here.
        ZegoVideoCaptureTexture target = device;
        if (target != null) {
            target.onFrameAvailable(textureID, width, height);
        }
    }
}
