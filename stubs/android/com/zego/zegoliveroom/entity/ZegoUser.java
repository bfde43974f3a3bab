/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoliveroom.entity;

public class ZegoUser {
    public String userID = "";
    public String userName = "";
}
