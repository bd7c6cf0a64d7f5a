/*
 * Decodes server frames step by step. Each onRcvMsg call reads exactly one field and moves
 * decodeState, and messageType and length are kept between calls, so one instance must serve one
 * stream from its start. A frame is a type; for non-zero types it is followed by a length and that
 * many UTF-8 body bytes. ByteUtils.byteToShort turns each two-byte pair into a short.
 */
package com.iflytek.tvgamesdk.push.nativeconnect;

import com.iflytek.log.Logger;
import com.iflytek.tvgamesdk.push.PushMessage;
import com.iflytek.tvgamesdk.push.codec.ByteUtils;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Queue;

/**
 * 消息接收器推送过来的消息通过它解析数据
 *
 */

public class ReceiveHandler implements IRcvStg {

    public enum ReceiveDecodeState {
        TYPE,//当前消息的类型
        LENGTH,//当前消息的长度
        BODY;//当前消息的主体
    }

    private ReceiveDecodeState decodeState;//当前的解码状态
    private int messageType;//当前消息的类型
    private short length;//消息体长度

    public ReceiveHandler(ReceiveDecodeState state) {
        this.decodeState = state;
    }

    @Override
    public void onRcvMsg(InputStream in, Queue<PushMessage> pushMessageList) throws Exception {
        // Example: for type 5, length 3 and body abc, the first call stores 5 and moves to LENGTH.
        // The second stores 3 and moves to BODY. The third queues PushMessage(5, abc) and returns
        // to TYPE.
        switch (decodeState) {
            //解析消息类型
            case TYPE:
                //首先读取2字节的消息类型
                byte[] typeByte = new byte[2];
                // readFully blocks until both bytes arrive and throws at end of stream, which
                // SocketConnect's read loop treats as a lost connection.
                new DataInputStream(in).readFully(typeByte, 0, 2);
                short type = ByteUtils.byteToShort(typeByte);
                messageType = type;
                //心跳
                if (messageType == 0) {
                    decodeState = ReceiveDecodeState.TYPE;
                    PushMessage recvMsg = new PushMessage(messageType, null);
                    pushMessageList.add(recvMsg);
                } else {
                    //消息类型读取完毕，准备读取消息内容长度
                    decodeState = ReceiveDecodeState.LENGTH;
                }

                Logger.log().d("ReceiveHandler messageType:" + messageType + ",deceState:" + decodeState);

                break;
            //解析消息内容的长度
            case LENGTH:
                //读取内容长度
                byte[] lengthByte = new byte[2];
                new DataInputStream(in).readFully(lengthByte, 0, 2);
                length = ByteUtils.byteToShort(lengthByte);

                Logger.log().d("ReceiveHandler messageType:" + messageType + ",deceState:" + decodeState + ",length:" + length);

                // A zero or negative length returns to TYPE without queuing anything, so such a
                // message is never delivered.
                if (length > 0) {
                    decodeState = ReceiveDecodeState.BODY;
                } else {
                    decodeState = ReceiveDecodeState.TYPE;
                }
                break;
            //解析消息内容
            case BODY:
                byte[] body = new byte[length];
                new DataInputStream(in).readFully(body, 0, length);
                //数据解析完毕，等待下一条消息进来
                decodeState = ReceiveDecodeState.TYPE;
                String msg = new String(body, "utf-8");
                PushMessage recvMsg = new PushMessage(messageType, msg);
                pushMessageList.add(recvMsg);
                break;
        }
    }
}
