/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoliveroom.entity;

/** updateFlag: 1 the user came in, 2 the user went out. */
public class ZegoUserState {
    public String userID = "";
    public String userName = "";
    public int updateFlag;
}
