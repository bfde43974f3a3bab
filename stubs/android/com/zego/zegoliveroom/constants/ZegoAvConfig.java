/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoliveroom.constants;

/** Video encode settings handed to setAVConfig. */
public class ZegoAvConfig {
    public int level;
    public int videoBitrate;
    public int width;
    public int height;
    public int fps;

    public ZegoAvConfig(int level) {
        this.level = level;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public void setVideoEncodeResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setVideoFPS(int fps) {
        this.fps = fps;
    }
}
