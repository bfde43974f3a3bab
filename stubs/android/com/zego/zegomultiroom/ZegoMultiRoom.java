/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegomultiroom;

import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegomultiroom.callback.IZegoLoginMultiRoomCallback;
import com.zego.zegomultiroom.callback.IZegoMultiRoomCallback;

/** A second room the engine joins beside its own; the login result lists that room's streams. */
public class ZegoMultiRoom {
    private final ZegoLiveRoom engine = ZegoLiveRoom.current();
    private IZegoMultiRoomCallback callback;
    private String roomID;

    public void setZegoMultiRoomCallback(IZegoMultiRoomCallback callback) {
        this.callback = callback;
    }

    public boolean loginMultiRoom(String roomID, String roomName, int role, IZegoLoginMultiRoomCallback cb) {
        if (engine == null || roomID == null || roomID.isEmpty()) return false;
        if (this.roomID != null) engine.setMultiRoom(this.roomID, false);
        this.roomID = roomID;
        engine.setMultiRoom(roomID, true);
        ZegoStreamInfo[] streams = ZegoLiveRoom.streamsOf(roomID, engine);
        engine.post(() -> {
            if (cb != null) cb.onLoginMultiRoom(0, streams);
        });
        return true;
    }

    public boolean logoutMultiRoom() {
        boolean was = roomID != null;
        if (was) engine.setMultiRoom(roomID, false);
        roomID = null;
        return was;
    }
}
