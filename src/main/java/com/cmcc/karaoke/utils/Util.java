/*
 * Converts the first size 16-bit PCM samples to bytes, low byte first, so 0x1234 becomes 0x34 then
 * 0x12.
 */
package com.cmcc.karaoke.utils;

public class Util {

    /**
     * 16位PCM转字节（小端）
     */
    public static byte[] short2byte(short[] data, int size) {
        byte[] bytes = new byte[size * 2];
        for (int i = 0; i < size; i++) {
            bytes[i * 2] = (byte) data[i];
            bytes[i * 2 + 1] = (byte) (data[i] >> 8);
        }
        return bytes;
    }
}
