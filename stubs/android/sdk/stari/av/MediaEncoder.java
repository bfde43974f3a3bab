/* Stand-in for the native video encoder and GL pipeline of sdk.stari.av (a renderer, not rebuilt here): a
 * plain stand-in with only the members SoftwareVideoEncoder and VideoRenderer call. See stubs/README.md. */
package sdk.stari.av;

import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

/** An encoder fed by a surface (prepare/render) or by buffers (write); output goes to a Sink. */
public interface MediaEncoder {
    Surface prepare(MediaFormat format);

    Surface reset(MediaFormat format);

    void render();

    void flush();

    void write(long presentationTimeUs, ByteBuffer buffer);

    int format();

    void release();
}
