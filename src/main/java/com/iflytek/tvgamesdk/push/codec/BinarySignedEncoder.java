/*
 * Writes each outgoing PushMessage as a frame: a two-byte type, and for non-zero types the body
 * length, an MD5 signature, a serial number, a timestamp in seconds, the app key and the UTF-8
 * body, in that order. The signature covers serial, timestamp, body and the app secret, so both
 * app key and secret must be set in PushServiceConfig before a non-zero message is encoded. A type
 * 0 frame carries only its type, matching what BinarySignedDecoder reads.
 */
package com.iflytek.tvgamesdk.push.codec;

import com.iflytek.tvgamesdk.common.PushServiceConfig;
import com.iflytek.tvgamesdk.push.PushMessage;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * 签名方法：
 * sign_before = no + time + body + securityAuthenticateKey,其中no，time，body是当前请求包的内容。
 * sign=MD5(sign_before)
 */
public class BinarySignedEncoder extends MessageToByteEncoder<PushMessage> {

    /**
     * 流水号
     */
    private volatile int no = -1;

    public BinarySignedEncoder() {
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, PushMessage msg,
                          ByteBuf buf) throws Exception {
        buf.writeShort(msg.getType());

        if (msg.getType() != 0) {
            String message = msg.getMessage();
            byte[] contents;
            if (message == null || message.isEmpty()) {
                contents = new byte[0];
            } else {
                contents = message.getBytes("UTF-8");
            }

            /* 消息体长度 */
            buf.writeShort(contents.length);

            // Seconds since the epoch, cut to an int both where it is written and where it is
            // signed.
            long time = System.currentTimeMillis() / 1000;
            // Trace from -1: the first frame gets 0; after 65535 the value becomes 65536, whose
            // low 16 bits (0) are what writeShort and the signature use, and the next frame resets
            // it to 0.
            no = no > 65535 ? 0 : (++no);

            /* 签名 */
            byte[] sign = getSign(no, time, contents);

            buf.writeBytes(sign);
            /* 流水号 */
            buf.writeShort(no);
            /* 时间戳 */
            buf.writeInt((int) time);

            /* appkey */
            byte[] appKeyBytes = PushServiceConfig.getAppKey().getBytes("US-ASCII");
            // The key bytes are written with no length field in front of them.
            buf.writeBytes(appKeyBytes);

            /* 消息体 */
            buf.writeBytes(contents);
        }
    }

    /**
     * 获取签名
     *
     * @param no       流水号
     * @param time     时间戳
     * @param contents 消息体
     * @return 签名
     */
    private byte[] getSign(int no, long time, byte[] contents) {
        // Returns null when any step throws, the exception being only printed.
        byte[] digest = null;
        try {

            byte[] authenticate = PushServiceConfig.getAppSecret().getBytes("US-ASCII");

            // Layout: serial at offset 0 (2 bytes), time at 2 (4 bytes), body from 6, secret right
            // after the body; e.g. a 10-byte body and an 8-byte secret give 24 bytes with the
            // secret at offset 16.
            byte[] result = new byte[contents.length + authenticate.length + 6];// 签名原文缓存流

            byte[] subNo = ByteUtils.shortToByte((short) no);// 流水号
            byte[] subTime = ByteUtils.intToByte((int) time);// 时间戳
            System.arraycopy(subNo, 0, result, 0, subNo.length);
            System.arraycopy(subTime, 0, result, 2, subTime.length);
            System.arraycopy(contents, 0, result, 6, contents.length);
            System.arraycopy(authenticate, 0, result, contents.length + 6, authenticate.length);

           digest=ByteUtils.md5(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digest;
    }
}
