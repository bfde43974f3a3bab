/* Stand-in for the native video encoder and GL pipeline of sdk.stari.av (a renderer, not rebuilt here): a
 * plain stand-in with only the members SoftwareVideoEncoder and VideoRenderer call. See stubs/README.md. */
package sdk.stari.av;

import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.EnumSet;

/** Receives encoded samples. */
public interface Sink {
    void sink(MediaFormat format, EnumSet<Flags> flags, long presentationTimeMs, long durationMs, ByteBuffer buffer);
}
