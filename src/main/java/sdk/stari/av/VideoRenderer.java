/*
 * Shows frames from a SurfaceTexture producer in a TextureView and, optionally, copies them at a
 * limited rate to an output Surface. start creates the input GL context, its external texture and
 * an input pipeline that samples and rotates that texture. The output and view contexts are
 * created sharing the input context, so they read the pipeline's result texture. Each new frame
 * posts a draw to a private handler thread, which latches the frame, runs the input pipeline,
 * sends the result to the output when the rate allows, and then to the view. stop releases the
 * thread, the input texture and pipeline, the output context, the input context and finally the
 * view's context.
 */
package sdk.stari.av;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.TextureView;

public class VideoRenderer extends TextureView
        implements TextureView.SurfaceTextureListener {
    /**
     * Index 1 is the rotate filter; resize sets its options by that index.
     */
    private static final ImagePipeline.Filter[] kInputFilters = new ImagePipeline.Filter[]{
            ImagePipeline.Filter.EXTERNAL,
            ImagePipeline.Filter.ROTATE
    };

    private static final ImagePipeline.Filter[] kOutputFilters = new ImagePipeline.Filter[]{
    };

    private static final ImagePipeline.Filter[] kRenderFilters = new ImagePipeline.Filter[]{
    };

    private HandlerThread mThread;
    private RenderContext mInputContext;
    private RenderContext mOutputContext;
    private RenderContext mRenderContext;
    private SurfaceTexture mInputTexture;
    private ImagePipeline mInputPipeline;
    private ImagePipeline mOutputPipeline;
    private ImagePipeline mRenderPipeline;
    private int[] mTextures = new int[1];
    private Handler mHandler;

    /**
     * mInputDimension is the producer's buffer size, mScaleDimension that size after rotation, and
     * mRenderDimension the view's size; draw reads all three.
     */
    private Point mInputDimension;
    private Point mScaleDimension;
    private Point mRenderDimension;

    private int mOutputInterval = 1000;    // It should be 1000 / frame rate
    /**
     * Due time in ms for the next output frame, -1 until the first frame is sent.
     */
    private long mNextOutputTime = -1;

    public VideoRenderer(Context context) {
        super(context);
        super.setSurfaceTextureListener(this);
    }

    public synchronized void output(Surface surface, Point dimension, int frameRate) {
        // Integer division, so 30 fps gives 33 ms, and a frameRate of 0 throws; a null surface
        // updates only the rate.
        mOutputInterval = 1000 / frameRate;
        if (surface == null) return;
        // A previous output context and its pipeline are released before the new one replaces
        // them.
        if (mOutputContext != null) {
            mOutputContext.draw(() -> {
                mOutputPipeline.release();
                mOutputPipeline = null;
            });
            mOutputContext.release();
        }
        // Sharing with the input context lets the output pipeline read the texture the input
        // pipeline produces, so output should follow start.
        mOutputContext = new RenderContext(surface, mInputContext);
        mOutputContext.draw(() -> {
            mOutputPipeline = ImagePipeline.create(kOutputFilters);
            mOutputPipeline.resize(dimension, ImagePipeline.Fit.FIT_COVER);
        });
    }

    public void resize(Point dimension, boolean[] rotate) {
        // Pending draws are dropped because they would use the old sizes; mHandler and
        // mInputContext come from start, which calls this at its end, and rotate needs at least
        // three entries: rotate plus two flip flags.
        mHandler.removeCallbacksAndMessages(null);
        mInputDimension = dimension;
        mScaleDimension = dimension;
        // For example, 1280x720 with rotation gives a 720x1280 scale size.
        if (rotate[0]) {
            // Inverse
            mScaleDimension = new Point(mInputDimension.y, mInputDimension.x);
        }
        mInputContext.draw(() -> {
            mInputTexture.setDefaultBufferSize(mInputDimension.x, mInputDimension.y);
            mInputPipeline.option(1, ImagePipeline.Options.ROTATE_ROTATE, rotate[0]);
            mInputPipeline.option(1, ImagePipeline.Options.ROTATE_FLIP, rotate[1], rotate[2]);
            mInputPipeline.resize(mScaleDimension, ImagePipeline.Fit.FIT_FILL);
        });
    }

    public SurfaceTexture start(Point dimension, boolean[] rotate) {
        // Calling stop first makes start usable as a restart.
        stop();
        mInputContext = new RenderContext(null, null);
        mInputContext.draw(() -> {
            GLES20.glGenTextures(mTextures.length, mTextures, 0);
            mInputTexture = new SurfaceTexture(mTextures[0]);
            mInputPipeline = ImagePipeline.create(kInputFilters);
        });

        // Runs after the input context exists, because the view context shares it; it does nothing
        // if the view has no surface yet, and onSurfaceTextureAvailable tries again later.
        createRenderContext();
        // Frames that arrive before the handler below exists are dropped by the null check in
        // onFrameAvailable.
        mInputTexture.setOnFrameAvailableListener(texture -> onFrameAvailable(texture));
        mThread = new HandlerThread("VideoRenderer");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        resize(dimension, rotate);
        return mInputTexture;
    }

    public void stop() {
        // Clearing the handler under the lock stops onFrameAvailable from posting; quitting and
        // joining the thread then ensures no draw runs while resources are released.
        synchronized (this) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        }

        if (mThread != null) {
            mThread.getLooper().quit();
            mThread.interrupt();
            try {
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }

        if (mInputContext != null) {
            mInputContext.draw(() -> {
                mInputPipeline.release();
                mInputPipeline = null;
                mInputTexture.setOnFrameAvailableListener(null);
                mInputTexture.release();
                mInputTexture = null;
                GLES20.glDeleteTextures(mTextures.length, mTextures, 0);
            });

            // The output context shares the input context, so it is released before the input
            // context.
            if (mOutputContext != null) {
                mOutputContext.draw(() -> {
                    mOutputPipeline.release();
                    mOutputPipeline = null;
                });

                mOutputContext.release();
                mOutputContext = null;
            }
            mInputContext.release();
            mInputContext = null;
        }

        // The view context is released on its own, because the surface listener can also create
        // it.
        releaseRenderContext();
    }

    @Override
    public void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        synchronized (this) {
            // draw reads this size under the same lock, and the size-changed callback below
            // replaces it.
            mRenderDimension = new Point(width, height);
        }
        createRenderContext();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        synchronized (this) {
            mRenderDimension = new Point(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        releaseRenderContext();
        // Returning true lets the TextureView release its SurfaceTexture once the view context is
        // gone.
        return true;
    }

    @Override
    public void setSurfaceTextureListener(SurfaceTextureListener listener) {
        // Only this class may listen, since its callbacks drive the view's render context; the
        // constructor registers through super.
        throw new RuntimeException("Forbidden");
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public synchronized void onFrameAvailable(SurfaceTexture texture) {
        if (mHandler != null) {
            // Removing queued draws keeps at most one pending; a single draw latches the newest
            // frame, so a burst of frames becomes one draw.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(() -> draw());
        }
    }

    private synchronized void createRenderContext() {
        // Both start() and the surface texture listener call this function, so check if
        // it is already created
        // Must be after the input context is created
        if (mRenderContext == null && mInputContext != null && isAvailable()) {
            mRenderContext = new RenderContext(getSurfaceTexture(), mInputContext);
            mRenderContext.draw(() -> {
                mRenderPipeline = ImagePipeline.create(kRenderFilters);
            });
        }
    }

    private synchronized void releaseRenderContext() {
        if (mRenderContext != null) {
            mRenderContext.draw(() -> {
                // Clearing the default framebuffer and swapping blanks the view before the
                // pipeline is freed.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                mRenderContext.swap();
                mRenderPipeline.release();
                mRenderPipeline = null;
            });
            mRenderContext.release();
            mRenderContext = null;
        }
    }

    private void draw() {
        if (mInputContext == null) return;
        int pipe[] = new int[1];
        // Runs on the handler thread: it latches the newest frame and runs the input pipeline, and
        // pipe carries out the pipeline's result texture.
        mInputContext.draw(() -> {
            mInputTexture.updateTexImage();
            mInputPipeline.input(mInputDimension, mTextures[0], GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            pipe[0] = mInputPipeline.output();
        });

        boolean output = false;
        synchronized (this) {
            long now = System.nanoTime() / 1000000;
            // The first frame always goes out; later ones go out once now is within a quarter
            // interval of the due time. With 33 ms and next at 1000, a frame at 970 is skipped
            // (970+8 is not above 1000) and one at 995 goes out. The loop then moves the due time
            // past now, so after a stall at 1100 it becomes 1132 instead of sending a burst.
            if (mNextOutputTime == -1) {
                output = true;
                mNextOutputTime = now + mOutputInterval;
            } else if (mOutputInterval / 4 + now > mNextOutputTime) {
                output = true;
                do {
                    mNextOutputTime += mOutputInterval;
                } while (mNextOutputTime < now);
            }

            if (output && mOutputContext != null) {
                mOutputContext.draw(() -> {
                    mOutputPipeline.input(mScaleDimension, pipe[0], GLES20.GL_TEXTURE_2D);
                    mOutputPipeline.output(0);
                    mOutputContext.swap(System.currentTimeMillis() * 1000 * 1000); // from ms to ns
                });
            }
        }

        // Maybe it has no render context
        synchronized (this) {
            if (mRenderContext != null) {
                mRenderContext.draw(() -> {
                    // Resizing on every frame picks up view size changes, and FIT_COVER fills the
                    // view with the scaled frame.
                    mRenderPipeline.resize(mRenderDimension, ImagePipeline.Fit.FIT_COVER);
                    mRenderPipeline.input(mScaleDimension, pipe[0], GLES20.GL_TEXTURE_2D);
                    mRenderPipeline.output(0);
                    mRenderContext.swap();
                });
            }
        }
    }
}
