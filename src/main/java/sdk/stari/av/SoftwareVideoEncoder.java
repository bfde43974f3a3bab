/*
 * Wraps a native encoder behind the MediaEncoder interface and forwards each encoded packet to a
 * Sink, tagged with video flags. prepare calls reset, which builds a JSON configuration from the
 * MediaFormat and hands it to configure. For the surface color format, prepare then creates an
 * offscreen render context with an external texture, and returns that texture's Surface to the
 * producer. Each frame latched on that texture is posted to a private handler thread, which passes
 * the texture and its timestamp to the native encoder. release stops that thread before it tears
 * down GL and the encoder.
 */
package sdk.stari.av;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class SoftwareVideoEncoder implements MediaEncoder {
    private Sink mSink;
    private RenderContext mContext;
    private SurfaceTexture mInputTexture;
    private Surface mInputSurface;
    private NativeVideoEncoder mEncoder;
    private MediaFormat mFormat;
    private Point mDimension;
    /**
     * Holds the one GL texture name created in createRenderContext; its first element is the
     * external texture the encoder renders from.
     */
    private int[] mTextures = new int[1];
    private HandlerThread mThread;
    private Handler mHandler;
    private int mColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    /**
     * When true, no frame listener is installed, so frames reach the encoder only when the owner
     * calls render.
     */
    private boolean mExternalRender = false;
    /**
     * Timestamp of the last frame passed to the encoder, -1 until the first one; draw uses it to
     * drop a frame it sees twice.
     */
    private long mLastTimestamp = -1;

    SoftwareVideoEncoder(Sink sink) {
        mSink = sink;
        // Each native callback is routed to onFrame, which maps the event to sink flags.
        mEncoder = new NativeVideoEncoder((event, buffer, presentationTimeUs, durationUs) ->
                onFrame(event, buffer, presentationTimeUs, durationUs));
    }

    @Override
    public Surface prepare(MediaFormat format) {
        // reset runs first, so the native encoder is configured and mFormat and mDimension exist
        // before the render context needs the size.
        reset(format);
        try {
            // A missing key throws and the catch keeps the defaults; since the color format is
            // read first, a format with a color format but no external-render key still sets the
            // color format and leaves external rendering off.
            mColorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
            mExternalRender = format.getInteger("external-render") != 0;
        } catch (ClassCastException | NullPointerException e) {
        }

        // Only the surface color format gets an input surface; for any other value mInputSurface
        // stays null, and that null is returned.
        if (mColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) {
            createRenderContext();
        }

        mEncoder.start();
        mThread = new HandlerThread("SoftwareVideoEncoder");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        // The default lands only in mFormat, which travels with every packet to the sink; the
        // configuration sent to the native encoder in reset was built before this.
        if (!mFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            // Set default value
            mFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
        }
        return mInputSurface;
    }

    @Override
    public Surface reset(MediaFormat format) {
        // Only keys present in format are copied, so a later call can change just the bit rate,
        // for example, and keep the rest from mFormat.
        JSONObject json = new JSONObject();

        // Fills it for first time
        if (mFormat == null) mFormat = format;
        // The first format must carry width and height; a missing one throws here, because this
        // lookup has no catch.
        if (mDimension == null) {
            mDimension = new Point(format.getInteger(MediaFormat.KEY_WIDTH),
                    format.getInteger(MediaFormat.KEY_HEIGHT));
        }

        for (String k : new String[]{
                MediaFormat.KEY_WIDTH,
                MediaFormat.KEY_HEIGHT,
                MediaFormat.KEY_BIT_RATE,
                MediaFormat.KEY_FRAME_RATE,
                MediaFormat.KEY_I_FRAME_INTERVAL}) {
            // For example, width 1280, height 720 and bitrate 2000000 yield
            // {"width":1280,"height":720,"bitrate":2000000}, plus frame-rate and i-frame-interval
            // if present; an absent key throws on lookup and is skipped.
            try {
                int value = format.getInteger(k);
                json.put(k, format.getInteger(k));
                mFormat.setInteger(k, value);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            } catch (ClassCastException | NullPointerException e) {
            }
        }
        // A later size replaces the first one for the texture and the render calls too.
        mDimension.set(mFormat.getInteger(MediaFormat.KEY_WIDTH), mFormat.getInteger(MediaFormat.KEY_HEIGHT));
        // The texture exists only after prepare created the render context; resizing it here lets
        // a reset change the frame size of the live input surface.
        if (mInputTexture != null) mInputTexture.setDefaultBufferSize(mDimension.x, mDimension.y);

        // Json type
        for (String k : new String[]{ "options", "extra" }) {
            try {
                // Read from the new format. Malformed JSON
                // text surfaces as a RuntimeException, while a missing key is skipped.
                json.put(k, new JSONObject(format.getString(k)));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            } catch (ClassCastException | NullPointerException e) {
            }
        }

        // String type
        try {
            json.put("codec", format.getString("codec"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        } catch (ClassCastException | NullPointerException e) {
        }
        // The native encoder receives the accumulated JSON text; reset creates no surface, so it
        // always returns null.
        mEncoder.configure(json.toString());
        return null;
    }

    @Override
    public void render() {
        // Latches the newest frame by hand, which is how frames are fed when external-render
        // leaves the listener uninstalled.
        onFrameAvailable(mInputTexture);
    }

    @Override
    public void flush() {

    }

    @Override
    public void write(long presentationTimeUs, ByteBuffer byteBuffer) {

    }

    @Override
    public int format() {
        return 0;
    }

    @Override
    public void release() {
        // Clearing the handler under the same lock that onFrameAvailable holds stops any new draw
        // from being posted once release begins.
        synchronized (this) { mHandler = null; }

        if (mThread != null) {
            // Quitting the looper drops queued draws and join waits for a running one, so no draw
            // touches the texture after the render context is released below.
            mThread.quit();
            mThread.interrupt();
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mThread = null;
        }

        // The render context goes before the encoder, because its teardown calls renderStop on the
        // encoder.
        releaseRenderContext();

        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
        }

        mSink = null;
    }

    private void onFrame(NativeVideoEncoder.Event event, ByteBuffer buffer, long presentationTimeUs,
                    long durationUs) {
        // Integer division truncates, so 33366 µs becomes 33 ms.
        long presentationTimeMs = presentationTimeUs / 1000;
        long durationMs = durationUs / 1000;

        // Forwards
        switch (event) {
            // Codec configuration, key frames and inter frames all get VIDEO, the first two with
            // their own extra flag; every other event is dropped.
            case kTypeCodecConfig:
                mSink.sink(
                        mFormat,
                        EnumSet.of(Flags.CODEC_CONFIG, Flags.VIDEO),
                        presentationTimeMs,
                        durationMs,
                        buffer);
                break;
            case kTypeKeyFrame:
                mSink.sink(
                        mFormat,
                        EnumSet.of(Flags.KEY_FRAME, Flags.VIDEO),
                        presentationTimeMs,
                        durationMs,
                        buffer);
                break;
            case kTypeInterFrame:
                mSink.sink(
                        mFormat,
                        EnumSet.of(Flags.VIDEO),
                        presentationTimeMs,
                        durationMs,
                        buffer);
                break;
            default:
                // Ignore it!
                break;
        }
    }

    private void createRenderContext() {
        // The context has no window surface; frames come in through the external texture and leave
        // through the native encoder.
        mContext = new RenderContext(null, null);
        mContext.draw(() -> {
            // renderStart gets the size before the texture is created, and setDefaultBufferSize
            // uses the same size, so the producer writes frames of the encoder's dimension.
            mEncoder.renderStart(mDimension);
            GLES20.glGenTextures(1, mTextures, 0);
            mInputTexture = new SurfaceTexture(mTextures[0]);
            mInputTexture.setDefaultBufferSize(mDimension.x, mDimension.y);
            if (!mExternalRender) {
                mInputTexture.setOnFrameAvailableListener(texture ->
                        onFrameAvailable(texture));
            }
            mInputSurface = new Surface(mInputTexture);
        });
    }

    private synchronized void releaseRenderContext() {
        if (mContext != null) {
            mContext.draw(() -> {
                mEncoder.renderStop(); // Disconnect stop input surface
                GLES20.glDeleteTextures(1, mTextures, 0);
                mInputTexture.setOnFrameAvailableListener(null);
                mInputTexture.release();
                mInputTexture = null;
                mInputSurface.release();
                mInputSurface = null;
            });
            mContext.release();
            mContext = null;
        }
    }

    private synchronized void onFrameAvailable(SurfaceTexture texture) {
        // The timestamp is written inside the draw block and read after it; it stays 0 when there
        // is no texture or updateTexImage throws, and such frames are dropped.
        AtomicLong timestamp = new AtomicLong(0);
        if (mContext != null) {
            mContext.draw(() -> {
                if (mInputTexture != null) {
                    try {
                        mInputTexture.updateTexImage();
                        timestamp.set(mInputTexture.getTimestamp());
                    } catch (RuntimeException e) {
                        // Ignore it
                    }
                }
            });

            if (timestamp.get() == 0) return;
        }

        // Once release has cleared the handler, nothing more is posted; the captured timestamp
        // lets draw tell whether the texture still holds this frame.
        if (mContext != null && mHandler != null) {
            mHandler.post(() -> {
                draw(timestamp.get());
            });
        }
    }

    private synchronized void draw(long timestamp) {
        mContext.draw(() -> {
            if (mInputTexture == null) return;

            // If another frame was latched after this draw was posted, the texture's timestamp has
            // moved on and that frame's own draw renders it, so this one is skipped.
            if (timestamp != mInputTexture.getTimestamp()) return;

            // We may encounter the same surface which is updated multiple times
            if (mLastTimestamp == timestamp) {
                return;
            }
            mLastTimestamp = timestamp;

            // The encoder reads the external texture with this frame's timestamp and the size last
            // set by reset.
            mEncoder.render(timestamp, mTextures[0], GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mDimension);
        });
    }
}
