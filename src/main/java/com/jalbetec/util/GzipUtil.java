/*
 * Gzips a string's UTF-8 bytes and returns them as an ISO-8859-1 string, which maps each byte to
 * one char. Null or empty input, or any exception, yields "".
 */
package com.jalbetec.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    public static String gzipCompress(String content) {
        try {
            if (!TextUtils.isEmpty(content)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                gzip.write(content.getBytes("UTF-8"));
                gzip.flush();
                // close finishes the gzip stream and writes its trailer, so it has to run before
                // out is read.
                gzip.close();
                return out.toString("ISO-8859-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
