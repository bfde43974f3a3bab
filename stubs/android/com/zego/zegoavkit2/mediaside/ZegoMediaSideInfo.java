/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoavkit2.mediaside;

import com.zego.zegoliveroom.ZegoLiveRoom;

import java.nio.ByteBuffer;

/**
 * Side info sent along the published stream of this process's engine: the engines in the room that
 * play that stream get it, after a 4-byte header.
 */
public class ZegoMediaSideInfo {
    private final ZegoLiveRoom engine = ZegoLiveRoom.current();
    private IZegoMediaSideCallback callback;
    private boolean enabled;

    public ZegoMediaSideInfo() {
        if (engine != null) engine.setSideInfoReceiver(this);
    }

    public void setZegoMediaSideCallback(IZegoMediaSideCallback callback) {
        this.callback = callback;
    }

    public void setMediaSideFlags(boolean start, boolean onlyAudioPublish, int mediaInfoType, int seiSendType, int channelIndex) {
        enabled = start;
    }

    public void sendMediaSideInfo(ByteBuffer data, int dataLen, boolean packet, int channelIndex) {
        if (!enabled || engine == null || engine.getPublishedStreamID() == null) return;
        String streamID = engine.getPublishedStreamID();
        byte[] body = new byte[4 + dataLen];
        body[3] = 5;
        for (int i = 0; i < dataLen; i++) body[4 + i] = data.get(data.position() + i);
        for (ZegoLiveRoom member : ZegoLiveRoom.membersOf(engine.getRoomID())) {
            Object receiver = member.getSideInfoReceiver();
            if (member == engine || !member.isPlaying(streamID) || !(receiver instanceof ZegoMediaSideInfo)) continue;
            ZegoMediaSideInfo info = (ZegoMediaSideInfo) receiver;
            member.post(() -> {
                if (info.callback != null) info.callback.onRecvMediaSideInfo(streamID, ByteBuffer.wrap(body), body.length);
            });
        }
    }
}
