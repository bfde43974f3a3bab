/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoavkit2;

import android.view.View;

/** An external capture device; the SDK hands it a Client to deliver frames to. */
public abstract class ZegoVideoCaptureDevice {

    public interface Client {
        void destroy();

        void setFlipMode(int mode);

        void onTextureCaptured(int textureID, int width, int height, double referenceTimeMillis);
    }

    protected abstract void allocateAndStart(Client client);

    protected abstract void stopAndDeAllocate();

    protected abstract int startCapture();

    protected abstract int stopCapture();

    protected abstract int supportBufferType();

    protected abstract int setFrameRate(int framerate);

    protected abstract int setResolution(int width, int height);

    protected abstract int setFrontCam(int bFront);

    protected abstract int setView(View view);

    protected abstract int setViewMode(int nMode);

    protected abstract int setViewRotation(int nRotation);

    protected abstract int setCaptureRotation(int nRotation);

    protected abstract int startPreview();

    protected abstract int stopPreview();

    protected abstract int enableTorch(boolean bEnable);

    protected abstract int takeSnapshot();

    protected abstract int setPowerlineFreq(int nFreq);
}
