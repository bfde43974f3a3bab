/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoliveroom.entity;

public class ZegoPublishStreamQuality {
    public int pktLostRate;
    public double vkbps;
    public double vnetFps;
    public int quality;
    public double akbps;
    public int rtt;
}
