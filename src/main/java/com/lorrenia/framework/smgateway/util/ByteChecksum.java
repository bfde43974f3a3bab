package com.lorrenia.framework.smgateway.util;

import java.util.zip.CRC32;

/**
 * CRC-32 of a byte range, as an unsigned value in a long.
 */
public final class ByteChecksum {

    private ByteChecksum() {
    }

    public static long compute(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, data.length);
        return crc.getValue();
    }
}
