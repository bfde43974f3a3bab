/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoavkit2.mixstream;

/** Result of a mix request: the streams that went in. */
public class ZegoMixStreamResultEx {
    public String[] inputStreamIDs = new String[0];
}
