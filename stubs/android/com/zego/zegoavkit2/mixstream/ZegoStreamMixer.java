/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoavkit2.mixstream;

import com.zego.zegoliveroom.ZegoLiveRoom;

import java.util.HashMap;
import java.util.Map;

/**
 * The cloud mixer: a config with inputs starts or updates the mix of mixStreamID, one with no input
 * list stops it. Inputs must be streams published in the engine's room or a room joined beside it
 * (ZegoMultiRoom), outputs must be given.
 */
public class ZegoStreamMixer {
    private static final Map<String, ZegoMixStreamConfig> MIXES = new HashMap<>();
    private final ZegoLiveRoom engine = ZegoLiveRoom.current();
    private IZegoMixStreamExCallback callback;

    public void setMixStreamExCallback(IZegoMixStreamExCallback callback) {
        this.callback = callback;
    }

    public boolean mixStreamEx(ZegoMixStreamConfig config, String mixStreamID) {
        int state = 0;
        ZegoMixStreamResultEx result = new ZegoMixStreamResultEx();
        if (config.inputStreamList == null) {
            state = MIXES.remove(mixStreamID) != null ? 0 : ZegoLiveRoom.ERROR_NOT_FOUND;
        } else if (config.outputList == null || config.outputList.length == 0 || engine == null || engine.getRoomID() == null) {
            state = ZegoLiveRoom.ERROR_NOT_READY;
        } else {
            java.util.Set<String> published = new java.util.HashSet<>();
            for (String room : engine.joinedRooms()) {
                for (com.zego.zegoliveroom.entity.ZegoStreamInfo info : ZegoLiveRoom.streamsOf(room, null)) {
                    published.add(info.streamID);
                }
            }
            result.inputStreamIDs = new String[config.inputStreamList.length];
            for (int i = 0; i < config.inputStreamList.length; i++) {
                String id = config.inputStreamList[i].streamID;
                result.inputStreamIDs[i] = id;
                if (!published.contains(id)) state = ZegoLiveRoom.ERROR_NOT_FOUND;
            }
            if (state == 0) MIXES.put(mixStreamID, config);
        }
        final int code = state;
        if (engine != null) {
            engine.post(() -> {
                if (callback != null && engine.isInited()) callback.onMixStreamExConfigUpdate(code, mixStreamID, result);
            });
        }
        return true;
    }
}
