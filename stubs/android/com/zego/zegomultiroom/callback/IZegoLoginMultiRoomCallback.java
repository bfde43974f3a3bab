/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegomultiroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoLoginMultiRoomCallback {
    void onLoginMultiRoom(int stateCode, ZegoStreamInfo[] streamList);
}
