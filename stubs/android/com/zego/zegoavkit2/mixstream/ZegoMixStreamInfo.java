/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoavkit2.mixstream;

/** One input of the mix and its rectangle on the output canvas. */
public class ZegoMixStreamInfo {
    public String streamID;
    public int contentControl;
    public int left;
    public int top;
    public int right;
    public int bottom;
}
