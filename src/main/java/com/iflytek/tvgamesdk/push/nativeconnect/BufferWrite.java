/*
 * Writes an int, a short or a raw byte array to a stream, converting numbers through ByteUtils and
 * flushing after every call; a null stream makes each call do nothing.
 */
package com.iflytek.tvgamesdk.push.nativeconnect;

import com.iflytek.tvgamesdk.push.codec.ByteUtils;

import java.io.OutputStream;

public class BufferWrite {

    public static void writeInt(int n, OutputStream out) throws Exception {
        if (out != null) {
            out.write(ByteUtils.intToByte(n));
            out.flush();
        }
    }

    public static void writeShort(short n, OutputStream out) throws Exception {
        if (out != null) {
            out.write(ByteUtils.shortToByte(n));
            out.flush();
        }
    }

    public static void writeBytes(byte[] bytes, OutputStream out) throws Exception {
        if (out != null) {
            out.write(bytes);
            out.flush();
        }
    }

}
