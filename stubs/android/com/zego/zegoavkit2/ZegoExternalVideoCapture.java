/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoavkit2;

/** Holds the external capture factory per publish channel (this stand-in publishes audio only). */
public class ZegoExternalVideoCapture {
    private static final ZegoVideoCaptureFactory[] FACTORIES = new ZegoVideoCaptureFactory[2];

    public static void setVideoCaptureFactory(ZegoVideoCaptureFactory factory, int channelIndex) {
        FACTORIES[channelIndex] = factory;
    }
}
