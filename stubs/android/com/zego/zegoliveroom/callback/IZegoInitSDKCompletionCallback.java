/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoliveroom.callback;

public interface IZegoInitSDKCompletionCallback {
    /** 0 when the SDK is ready. */
    void onInitSDK(int stateCode);
}
