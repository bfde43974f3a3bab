/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoavkit2.mixstream;

public class ZegoMixStreamConfig {
    public int channels;
    public int outputBitrate;
    public int outputFps;
    public int outputAudioBitrate;
    public String outputBackgroundImage;
    public int outputWidth;
    public int outputHeight;
    public ZegoMixStreamInfo[] inputStreamList;
    public ZegoMixStreamOutput[] outputList;
}
