package com.lorrenia.framework.smgateway.util;

public final class ByteArrays {

    private ByteArrays() {
    }

    /**
     * Fills all of dest from src, starting at srcOffset.
     */
    public static void copy(byte[] src, int srcOffset, byte[] dest) {
        System.arraycopy(src, srcOffset, dest, 0, dest.length);
    }

    /**
     * Writes all of src into dest, starting at destOffset.
     */
    public static void copy(byte[] src, byte[] dest, int destOffset) {
        System.arraycopy(src, 0, dest, destOffset, src.length);
    }
}
