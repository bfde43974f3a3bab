// Stand-in for the SVGAPlayer animation library (com.opensource.svgaplayer): only the parse callback.
package com.opensource.svgaplayer;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
