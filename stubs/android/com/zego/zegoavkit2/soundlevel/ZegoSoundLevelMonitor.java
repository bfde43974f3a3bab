/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoavkit2.soundlevel;

import android.os.Handler;
import android.os.Looper;

import com.zego.zegoliveroom.ZegoLiveRoom;

import java.util.List;

/** Every cycle, reports the capture level and the levels of the played streams of the engine. */
public class ZegoSoundLevelMonitor {
    private static final ZegoSoundLevelMonitor INSTANCE = new ZegoSoundLevelMonitor();

    private final Handler main = new Handler(Looper.getMainLooper());
    private IZegoSoundLevelCallback callback;
    private int cycleMs = 200;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            report();
            main.postDelayed(this, cycleMs);
        }
    };

    public static ZegoSoundLevelMonitor getInstance() {
        return INSTANCE;
    }

    public boolean setCycle(int ms) {
        if (ms < 100 || ms > 3000) return false;
        cycleMs = ms;
        return true;
    }

    public void setCallback(IZegoSoundLevelCallback callback) {
        this.callback = callback;
    }

    public boolean start() {
        if (!running) {
            running = true;
            main.postDelayed(tick, cycleMs);
        }
        return true;
    }

    public boolean stop() {
        running = false;
        main.removeCallbacks(tick);
        return true;
    }

    /**
     * The levels are worked out from the engine's volume, mic and mute settings. The SDK measures
     * them from real audio.
     */
    private void report() {
        ZegoLiveRoom engine = ZegoLiveRoom.current();
        if (callback == null || engine == null || engine.getRoomID() == null) return;
        if (engine.getPublishedStreamID() != null) {
            ZegoSoundLevelInfo capture = new ZegoSoundLevelInfo();
            capture.streamID = engine.getPublishedStreamID();
            capture.soundLevel = engine.captureLevel();
            callback.onCaptureSoundLevelUpdate(capture);
        }
        List<String> streams = engine.playingStreams();
        if (streams.isEmpty()) return;
        ZegoSoundLevelInfo[] infos = new ZegoSoundLevelInfo[streams.size()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new ZegoSoundLevelInfo();
            infos[i].streamID = streams.get(i);
            infos[i].soundLevel = engine.playLevel(streams.get(i));
        }
        callback.onSoundLevelUpdate(infos);
    }
}
