// Stand-in for the SVGAPlayer animation library (com.opensource.svgaplayer), a renderer that is not
// rebuilt here: a parsed animation holds its frame images by key and its length, nothing is drawn.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.HashMap;

public class SVGAVideoEntity {
    private final HashMap<String, Bitmap> images = new HashMap<>();
    private final int frames;
    private final int fps;

    public SVGAVideoEntity(int frames, int fps) {
        this.frames = frames;
        this.fps = fps;
    }

    public HashMap<String, Bitmap> getImages() {
        return images;
    }

    /** Length of one loop in milliseconds. */
    public long getDurationMillis() {
        return fps <= 0 ? 0 : frames * 1000L / fps;
    }
}
