/* Stand-in for the Zego LiveRoom SDK (not served by any registry): only the members the app calls. See stubs/README.md. */
package com.zego.zegoavkit2;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

/**
 * A media player of the device: it plays a local file on its own clock. Events come back on the
 * main looper with the index given to init. The end of the file is known only when the platform
 * can read its duration.
 */
public class ZegoMediaPlayer {
    /**
     * The player only advances a clock in this stub. It does not decode or output any sound, while
     * the Zego player plays the file.
     */
    private static final int IDLE = 0, PLAYING = 1, PAUSED = 2;

    private final Handler main = new Handler(Looper.getMainLooper());
    private IZegoMediaPlayerWithIndexCallback callback;
    private int index;
    private int state = IDLE;
    private long basePositionMs;
    private long startedAt;
    private long durationMs = -1;
    private int volume = 100;
    private final Runnable endTask = this::onEnd;

    /**
     * The type argument is ignored in this stub, while the Zego player uses it to set the player
     * type.
     */
    public void init(int type, int index) {
        this.index = index;
    }

    public void setEventWithIndexCallback(IZegoMediaPlayerWithIndexCallback callback) {
        this.callback = callback;
    }

    /**
     * The repeat argument is ignored here, so playback reaches onPlayEnd once. With repeat set to
     * true, the Zego player loops the file.
     */
    public void start(String path, boolean repeat) {
        if (state != IDLE) stop();
        if (path == null || !new File(path).isFile()) {
            post(cb -> cb.onPlayError(-1, index));
            return;
        }
        durationMs = readDuration(path);
        basePositionMs = 0;
        startedAt = SystemClock.elapsedRealtime();
        state = PLAYING;
        post(cb -> cb.onPlayStart(index));
        scheduleEnd();
    }

    public void stop() {
        if (state == IDLE) return;
        state = IDLE;
        main.removeCallbacks(endTask);
        basePositionMs = 0;
        post(cb -> cb.onPlayStop(index));
    }

    public void pause() {
        if (state != PLAYING) return;
        basePositionMs = getCurrentDuration();
        state = PAUSED;
        main.removeCallbacks(endTask);
        post(cb -> cb.onPlayPause(index));
    }

    public void resume() {
        if (state != PAUSED) return;
        startedAt = SystemClock.elapsedRealtime();
        state = PLAYING;
        post(cb -> cb.onPlayResume(index));
        scheduleEnd();
    }

    public void seekTo(long millisecond) {
        if (state == IDLE) {
            post(cb -> cb.onSeekComplete(-1, millisecond, index));
            return;
        }
        basePositionMs = Math.max(0, millisecond);
        startedAt = SystemClock.elapsedRealtime();
        if (state == PLAYING) scheduleEnd();
        post(cb -> cb.onSeekComplete(0, millisecond, index));
    }

    /** The play position in ms. */
    public long getCurrentDuration() {
        if (state == IDLE) return 0;
        long position = basePositionMs + (state == PLAYING ? SystemClock.elapsedRealtime() - startedAt : 0);
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    /** The length of the file in ms, 0 while unknown. */
    public long getDuration() {
        return state == IDLE || durationMs < 0 ? 0 : durationMs;
    }

    /**
     * The volume is only stored in this stub. Nothing is played, so it changes no output.
     */
    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(200, volume));
    }

    private void scheduleEnd() {
        main.removeCallbacks(endTask);
        if (durationMs > 0) main.postDelayed(endTask, Math.max(0, durationMs - basePositionMs));
    }

    private void onEnd() {
        if (state != PLAYING) return;
        state = IDLE;
        basePositionMs = 0;
        post(cb -> cb.onPlayEnd(index));
    }

    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? -1 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private interface Event {
        void send(IZegoMediaPlayerWithIndexCallback cb);
    }

    private void post(Event event) {
        main.post(() -> {
            if (callback != null) event.send(callback);
        });
    }
}
