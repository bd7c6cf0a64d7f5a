/*
 * Encodes one PushMessage onto the output stream. A heartbeat (type 0) is only its type written as
 * a short. Any other type is followed by the body length, a signature, the sequence number, the
 * time in seconds, the app key and the UTF-8 body, each written and flushed separately through
 * BufferWrite.
 */
package com.iflytek.tvgamesdk.push.nativeconnect;

import com.iflytek.tvgamesdk.common.PushServiceConfig;
import com.iflytek.tvgamesdk.push.PushMessage;
import com.iflytek.tvgamesdk.push.codec.ByteUtils;

import java.io.OutputStream;

/**
 * 客户端发送消息接口,所有的消息都通过它发送出去.它会根据消息内容处理成不同的格式输出
 *
 */
public class SendHandler implements ISendStg {

    //消息序号，自增循环使用
    private volatile int no = -1;

    @Override
    public void onSend(PushMessage msg, OutputStream out) throws Exception {
        short messageType = (short) msg.getType();
        BufferWrite.writeShort(messageType, out);
        //--------说明-----------
        //1  和心跳通讯时只有消息类型会有值，
        //2  其余的通讯时，还会发出其余相关的参数
        //------说明------------
        if (msg.getType() != 0) {
            //消息内容
            String sendMsg = msg.getMessage();
            //消息主体
            byte[] body = null;
            if (sendMsg != null && !sendMsg.isEmpty()) {
                body = sendMsg.getBytes("UTF-8");
            } else {
                body = new byte[0];
            }
            BufferWrite.writeShort((short) body.length, out);//当前消息内容长度//2

            long time = System.currentTimeMillis() / 1000;
            // no starts at -1, so the first send uses 0; it then counts up by one and goes on the
            // wire cast to short.
            no = no > 65535 ? 0 : no + 1;
            //签名串
            byte[] sign = getSign(no, time, body);//16
            BufferWrite.writeBytes(sign, out);
            BufferWrite.writeShort((short) no, out);//2
            BufferWrite.writeInt((int) time, out);//4
            byte[] appkey = PushServiceConfig.getAppKey().getBytes("US-ASCII");//appkey
            BufferWrite.writeBytes(appkey, out);
            BufferWrite.writeBytes(body, out);//消息实际体
        }
    }

    /**
     * Places the sequence number, time, body and app secret back to back and passes them to
     * ByteUtils.md5. Offsets 2 and 6 assume shortToByte yields 2 bytes and intToByte yields 4. For
     * a 2-byte body and an 8-byte secret, the buffer is 16 bytes, with the body at 6 and the
     * secret at 8. Returns null if anything throws.
     */
    private byte[] getSign(int n, long time, byte[] body) {
        byte[] bytes = null;
        try {
            byte[] secureKey = PushServiceConfig.getAppSecret().getBytes("US-ASCII");//key
            byte[] buffer = new byte[body.length + secureKey.length + 4 + 2];
            byte[] NoBytes = ByteUtils.shortToByte((short) n);
            byte[] timeBytes = ByteUtils.intToByte((int) time);
            System.arraycopy(NoBytes, 0, buffer, 0, NoBytes.length);
            System.arraycopy(timeBytes, 0, buffer, 2, timeBytes.length);
            System.arraycopy(body, 0, buffer, 6, body.length);
            System.arraycopy(secureKey, 0, buffer, body.length + 6, secureKey
                    .length);
            bytes = ByteUtils.md5(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
