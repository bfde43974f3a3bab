/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoliveroom.entity;

/** Passed through callbacks the app does not read. */
public class ZegoRoomExtraInfo {
}
