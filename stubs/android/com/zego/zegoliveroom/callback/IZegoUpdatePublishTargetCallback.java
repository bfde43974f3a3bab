/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoliveroom.callback;

public interface IZegoUpdatePublishTargetCallback {
    void onUpdatePublishTargetState(int stateCode, String streamID);
}
