/*
 * Packs shorts and ints into big-endian bytes, unpacks two bytes back into a short, and computes
 * MD5 digests.
 */
package com.iflytek.tvgamesdk.push.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 网络字节序（大端）转换和MD5
 */
public class ByteUtils {

    public static byte[] shortToByte(short n) {
        // For example 0x1234 gives {0x12, 0x34}.
        return new byte[]{(byte) (n >> 8), (byte) n};
    }

    public static byte[] intToByte(int n) {
        return new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n};
    }

    public static short byteToShort(byte[] b) {
        // Masking with 0xff stops sign extension, so {0x12, 0x34} gives 0x1234; only b[0] and b[1]
        // are read.
        return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
    }

    public static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this is rethrown unchecked rather than
            // declared.
            throw new IllegalStateException(e);
        }
    }
}
