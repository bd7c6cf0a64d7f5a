/*
 * Splits the inbound byte stream into PushMessage objects using three ReplayingDecoder states: a
 * two-byte type, then for non-zero types a two-byte body length, then that many bytes read as
 * UTF-8 text. A type 0 frame is only its two type bytes and yields a message with a null body.
 * Each checkpoint stores the state reached, so a frame split across reads resumes after the last
 * completed field instead of starting over.
 */
package com.iflytek.tvgamesdk.push.codec;

import com.iflytek.tvgamesdk.push.PushMessage;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ReplayingDecoder;

import java.util.List;

public class BinarySignedDecoder extends
        ReplayingDecoder<BinarySignedDecoder.BinarySignedDecoderState> {

    public BinarySignedDecoder() {
        super(BinarySignedDecoderState.TYPE);
    }

    public enum BinarySignedDecoderState {
        TYPE, LENGTH, BODY
    }

    private int messageType;

    private short length;

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf buffer,
                          List<Object> byteList) throws Exception {
        
        switch (state()) {

            case TYPE:
                short type = buffer.readShort();
                messageType = type;
                if (messageType == 0) {
                    checkpoint(BinarySignedDecoderState.TYPE);
                    PushMessage message=new PushMessage(messageType, null);
                    byteList.add(message);
                } else {
                    checkpoint(BinarySignedDecoderState.LENGTH);
                }
                break;

            case LENGTH:
                length = buffer.readShort();
                checkpoint(BinarySignedDecoderState.BODY);
                break;

            case BODY:
                // The mask reads the length as unsigned, e.g. bytes 0x80 0x00 give the short
                // -32768 and a 32768-byte body.
                byte[] bodyBytes = new byte[length & 0xFFFF];
                buffer.readBytes(bodyBytes);
                checkpoint(BinarySignedDecoderState.TYPE);
                
                String body = new String(bodyBytes, "utf-8");
                PushMessage message=new PushMessage(messageType, body);
                byteList.add(message);
                break;
        }
    }
}
