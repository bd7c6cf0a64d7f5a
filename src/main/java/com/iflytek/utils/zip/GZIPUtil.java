/*
 * Compresses a whole byte array into gzip format in memory.
 */
package com.iflytek.utils.zip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GZIPUtil {

    /**
     * gzip压缩，失败时为null
     */
    public static byte[] compressGZIP(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // Closing finishes the stream and writes the gzip trailer, so the bytes are read only
            // after it.
            gzip.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
