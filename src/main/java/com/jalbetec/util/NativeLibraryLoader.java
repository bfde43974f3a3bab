/*
 * Loads the MediaStreamCore native library with System.loadLibrary under a class-wide lock, and
 * skips later calls once a load has succeeded. If loading throws UnsatisfiedLinkError, the error
 * reaches the caller and libraryLoaded stays false, so the next call tries again.
 */
package com.jalbetec.util;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class NativeLibraryLoader {

    private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    private static HashMap<String, Integer> deviceOffsets = new HashMap<String, Integer>();

    static {
        deviceOffsets.put("SM-C9000", -34);
        deviceOffsets.put("Nexus 5", -45);
    }
    private static boolean libraryLoaded = false;

    public static void loadNativeLibrary() throws UnsatisfiedLinkError {
        synchronized (NativeLibraryLoader.class) {
            if (!libraryLoaded) {
                System.loadLibrary("MediaStreamCore");
                libraryLoaded = true;
            }
        }
    }

}
