/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoLoginCompletionCallback {
    /** 0 on success, with the streams already published in the room. */
    void onLoginCompletion(int stateCode, ZegoStreamInfo[] streamList);
}
