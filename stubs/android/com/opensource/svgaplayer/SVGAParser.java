// Stand-in for the SVGAPlayer animation library (com.opensource.svgaplayer): the parse callback, and
// a plain decode that reads an SVGA file as the zip it is and keeps its PNG entries as the frame
// images by name (without ".png"), one second at 20 fps; no movie data is read, nothing is drawn.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    /** Decodes on a worker thread and answers on the main thread. */
    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback,
                                      boolean closeInputStream) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            SVGAVideoEntity entity = new SVGAVideoEntity(20, 20);
            boolean any = false;
            try (ZipInputStream zip = new ZipInputStream(inputStream)) {
                ZipEntry e;
                while ((e = zip.getNextEntry()) != null) {
                    any = true;
                    String name = e.getName();
                    if (name.endsWith(".png")) {
                        Bitmap b = BitmapFactory.decodeStream(zip);
                        if (b != null) {
                            entity.getImages().put(name.substring(0, name.length() - 4), b);
                        }
                    }
                }
            } catch (IOException ex) {
                any = false;
            }
            final boolean ok = any;
            main.post(() -> {
                if (ok) {
                    callback.onComplete(entity);
                } else {
                    callback.onError();
                }
            });
        }, "svga-decode").start();
    }
}
