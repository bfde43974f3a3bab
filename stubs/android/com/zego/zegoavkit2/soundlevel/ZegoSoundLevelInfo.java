/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoavkit2.soundlevel;

/** soundLevel runs from 0 to 100. */
public class ZegoSoundLevelInfo {
    public String streamID;
    public float soundLevel;
}
