/*
 * Converts ints and longs to and from big-endian bytes. Each decoder reads only the first 4 or 8
 * bytes of its array, so decode(encode(x)) gives x back.
 */
package com.lorrenia.framework.smgateway.util;

/**
 * Fixed-width integers of the gateway wire format, in network (big-endian) byte order.
 */
public final class PrimitiveCodec {

    private PrimitiveCodec() {
    }

    public static byte[] encodeInt(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int decodeInt(byte[] data) {
        // Masking with 0xFF keeps negative bytes from sign-extending, so {0, 0, 1, 2} gives 258.
        return ((data[0] & 0xFF) << 24) | ((data[1] & 0xFF) << 16) | ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
    }

    public static byte[] encodeLong(long value) {
        byte[] rs = new byte[8];
        // Fills from the last index so that the lowest byte lands in rs[7].
        for (int i = 7; i >= 0; i--) {
            rs[i] = (byte) value;
            value >>>= 8;
        }
        return rs;
    }

    public static long decodeLong(byte[] data) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }
}
