/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoavkit2;

/** Holds the capture factory per publish channel; the engine asks it for a device when video is published. */
public class ZegoExternalVideoCapture {
    private static final ZegoVideoCaptureFactory[] FACTORIES = new ZegoVideoCaptureFactory[2];

    public static void setVideoCaptureFactory(ZegoVideoCaptureFactory factory, int channelIndex) {
        FACTORIES[channelIndex] = factory;
    }

    public static ZegoVideoCaptureFactory getVideoCaptureFactory(int channelIndex) {
        return FACTORIES[channelIndex];
    }
}
