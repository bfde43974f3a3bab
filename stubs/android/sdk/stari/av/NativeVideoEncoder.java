/* Stand-in for the native video encoder and GL pipeline of sdk.stari.av (a renderer, not rebuilt here): a
 * plain stand-in with only the members SoftwareVideoEncoder and VideoRenderer call. See stubs/README.md. */
package sdk.stari.av;

import android.graphics.Point;

import java.nio.ByteBuffer;

/**
 * The encoder: once started and configured, each rendered texture comes back as one sample
 * (a key frame first, then inter frames), after a codec-config sample. The samples carry no
 * picture data.
 */
public class NativeVideoEncoder {
    public enum Event {
        kTypeCodecConfig,
        kTypeKeyFrame,
        kTypeInterFrame,
        kTypeError
    }

    public interface Callback {
        void onEvent(Event event, ByteBuffer buffer, long presentationTimeUs, long durationUs);
    }

    private final Callback callback;
    private boolean started;
    private boolean configured;
    private boolean rendering;
    private long frames;
    private long lastTimeUs = -1;

    public NativeVideoEncoder(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        started = true;
    }

    public void configure(String json) {
        configured = json != null;
        frames = 0;
    }

    public void stop() {
        started = false;
    }

    public void release() {
        stop();
        rendering = false;
    }

    public void renderStart(Point dimension) {
        rendering = true;
    }

    public void renderStop() {
        rendering = false;
    }

    public void render(long timestampNs, int textureId, int target, Point dimension) {
        if (!started || !configured || !rendering) return;
        long timeUs = timestampNs / 1000;
        long durationUs = lastTimeUs < 0 ? 0 : timeUs - lastTimeUs;
        lastTimeUs = timeUs;
        if (frames == 0) callback.onEvent(Event.kTypeCodecConfig, ByteBuffer.allocate(0), timeUs, 0);
        callback.onEvent(frames++ == 0 ? Event.kTypeKeyFrame : Event.kTypeInterFrame, ByteBuffer.allocate(0), timeUs, durationUs);
    }
}
