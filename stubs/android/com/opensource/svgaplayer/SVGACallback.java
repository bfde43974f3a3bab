// Stand-in for the SVGAPlayer animation library (com.opensource.svgaplayer): playback callbacks.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
