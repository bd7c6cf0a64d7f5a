/*
 * Owns one TCP socket to the push server. connect opens it on a new thread, using a socket from
 * the IConnectStg if one is set, then starts a read thread. That thread keeps calling the IRcvStg
 * to decode into a queue and hands each message to the IConnectHandler. sendMsg writes through the
 * ISendStg on the caller's thread. A read or connect failure calls release, which closes the
 * socket and clears isConnected so the read loop stops. The add methods must run before connect,
 * because those threads read their values.
 */
package com.iflytek.tvgamesdk.push.nativeconnect;

import com.iflytek.log.Logger;
import com.iflytek.tvgamesdk.push.PushMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SocketConnect {

    private static final String TAG = "SocketConnect";

    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;

    /**
     * Set true only after both streams are obtained and false in release; both the read loop and
     * sendMsg check it.
     */
    private boolean isConnected = false;
    private final Runnable readRunnable = new Runnable() {
        @Override
        public void run() {
            // With ReceiveHandler, each step adds at most one message and each pass polls one, so
            // the queue does not grow.
            final Queue<PushMessage> pushMessageQueue = new ConcurrentLinkedQueue<>();
            while (isConnected) {
                //异步读取接收到的服务器数据
                if (iRcvStg != null) {
                    try {
                        iRcvStg.onRcvMsg(inputStream, pushMessageQueue);
                    } catch (Exception e) {
                        Logger.log().d(TAG + "接收消息异常：" + e.getMessage());
                        // release makes isConnected false, so the loop ends after this pass;
                        // onClose lets NativePushService schedule a reconnect.
                        release();
                        if (connectHandler != null) {
                            connectHandler.onCaughtException(e.getMessage());
                            connectHandler.onClose();
                        }
                    }
                }
                // Also polled after steps that completed no message; outMsg is then null and
                // nothing is delivered.
                PushMessage outMsg = pushMessageQueue.poll();
                //给应用层发送消息
                if (connectHandler != null && outMsg != null) {
                    Logger.log().d(TAG + "收到消息 " + outMsg);
                    connectHandler.onReceiveMsg(outMsg);
                }
            }
        }
    };
    private Thread readThread;

    private IRcvStg iRcvStg;
    private ISendStg iSendStg;
    private IConnectStg iConnectStg;
    private IConnectHandler connectHandler;

    //连接侦听器
    public SocketConnect addConnectHandler(IConnectHandler connectHandler) {
        // Null arguments are ignored, so an earlier value stays in place; returning this allows
        // chaining.
        if (connectHandler != null) {
            this.connectHandler = connectHandler;
        }
        return this;
    }

    /**
     * 消息发送接口
     *
     * @param sendStg
     * @return
     */
    public SocketConnect addISendStg(ISendStg sendStg) {
        if (sendStg != null) {
            this.iSendStg = sendStg;
        }
        return this;
    }

    /**
     * 消息接收器接口
     *
     * @param iRcvStg
     * @return
     */
    public SocketConnect addIRcvStg(IRcvStg iRcvStg) {
        if (iRcvStg != null) {
            this.iRcvStg = iRcvStg;
        }
        return this;
    }

    /**
     * 连接策略器
     *
     * @param iConnectStg
     * @return
     */
    public SocketConnect addIConnectStg(IConnectStg iConnectStg) {
        if (iConnectStg != null) {
            this.iConnectStg = iConnectStg;
        }
        return this;
    }

    /**
     * Returns at once; the outcome is reported only through onConnect or onClose from the new
     * thread.
     */
    public void connect(final String host, final int port) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doconnect(host,port);
            }
        }).start();
    }

    /**
     * 建立到服务器的连接
     * @param host 服务器地址
     * @param port 服务器端口
     */
    private void doconnect(String host, int port) {
        //连接
        if (iConnectStg != null) {
            socket = iConnectStg.getSocket();
        } else {    //非代理
            socket = new Socket();
        }
        InetSocketAddress socketAddress = new InetSocketAddress(host, port);
        try {
            // A 10-second timeout; exceeding it throws SocketTimeoutException, an IOException,
            // which the catch below handles.
            socket.connect(socketAddress, 10 * 1000);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            // Must be set before the read thread starts, because the read loop exits at once while
            // it is false.
            isConnected = true;
            if (connectHandler != null) {
                connectHandler.onConnect();
                Logger.log().d(TAG + "连接成功");
            }
            readThread = new Thread(readRunnable);
            readThread.start();
        } catch (IOException e) {
            Logger.log().d(TAG + "连接异常：" + e.getMessage());
            release();
            if (connectHandler != null) {
                connectHandler.onClose();
            }
        }
    }

    /**
     * 发送消息到服务器
     * @param content
     */
    public synchronized void sendMsg(Object content) {
        //发送消息
        if (iSendStg != null && isConnected()) {
            // The method is synchronized, so a caller's frame and a heartbeat reply from the read
            // thread cannot interleave their bytes.
            try {
                iSendStg.onSend((PushMessage) content, outputStream);
                Logger.log().d(TAG + "发送消息：" + content);
            } catch (Exception e) {
                Logger.log().d(TAG + "发送消息异常 " + e.getMessage());
                // No onClose here; closing the socket makes the read thread's blocked read fail,
                // and that path reports the close.
                if (connectHandler != null) {
                    connectHandler.onCaughtException(e.getMessage());
                    release();
                }
            }
        }
    }

    /**
     * 断开连接
     */
    public void release() {
        //释放连接
        if (socket != null && socket.isConnected()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        socket = null;
        inputStream = null;
        outputStream = null;
        isConnected = false;
    }

    /**
     * 判断是否连接
     *
     * @return
     */
    public boolean isConnected() {
        return isConnected;
    }
}
