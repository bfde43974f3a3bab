/* Stand-in for the native video encoder and GL pipeline of sdk.stari.av (a renderer, not rebuilt here): a
 * plain stand-in with only the members SoftwareVideoEncoder and VideoRenderer call. See stubs/README.md. */
package sdk.stari.av;

import android.graphics.Point;

/**
 * A chain of GL filters: input takes a texture, output gives the result texture or draws it to a
 * framebuffer. Here the input texture passes through unchanged.
 */
public class ImagePipeline {
    public enum Filter { EXTERNAL, ROTATE }

    public enum Fit { FIT_COVER, FIT_FILL }

    public enum Options { ROTATE_ROTATE, ROTATE_FLIP }

    private final Filter[] filters;
    private Point size;
    private Fit fit;
    private int texture;

    private ImagePipeline(Filter[] filters) {
        this.filters = filters.clone();
    }

    public static ImagePipeline create(Filter[] filters) {
        return new ImagePipeline(filters);
    }

    public void resize(Point size, Fit fit) {
        this.size = size;
        this.fit = fit;
    }

    public void option(int filterIndex, Options option, boolean... values) {
        if (filterIndex < 0 || filterIndex >= filters.length) {
            throw new IllegalArgumentException("no filter " + filterIndex);
        }
    }

    public void input(Point dimension, int texture, int target) {
        this.texture = texture;
    }

    public int output() {
        return texture;
    }

    public void output(int framebuffer) {
    }

    public void release() {
        texture = 0;
    }
}
