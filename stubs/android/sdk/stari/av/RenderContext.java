/* Stand-in for the native video encoder and GL pipeline of sdk.stari.av (a renderer, not rebuilt here): a
 * plain stand-in with only the members SoftwareVideoEncoder and VideoRenderer call. See stubs/README.md. */
package sdk.stari.av;

/**
 * A GL context drawing to a surface (Surface, SurfaceTexture or none), sharing with another
 * context. draw runs the task at once on the calling thread.
 */
public class RenderContext {
    private final Object surface;
    private final RenderContext shared;
    private boolean released;
    private long lastSwapNs;

    public RenderContext(Object surface, RenderContext shared) {
        this.surface = surface;
        this.shared = shared;
    }

    public void draw(Runnable task) {
        if (!released) task.run();
    }

    public void swap() {
        swap(System.nanoTime());
    }

    public void swap(long presentationTimeNs) {
        lastSwapNs = presentationTimeNs;
    }

    public void release() {
        released = true;
    }
}
