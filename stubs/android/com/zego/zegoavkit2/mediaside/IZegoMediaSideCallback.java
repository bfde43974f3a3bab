/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoavkit2.mediaside;

import java.nio.ByteBuffer;

public interface IZegoMediaSideCallback {
    /** The data starts with a 4-byte header, then what the sender passed. */
    void onRecvMediaSideInfo(String streamID, ByteBuffer data, int dataLen);
}
