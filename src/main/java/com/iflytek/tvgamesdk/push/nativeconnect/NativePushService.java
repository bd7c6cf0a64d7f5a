/*
 * Keeps one push connection alive. connect stores the server, port and callback and runs doConnect
 * on a one-thread executor, which builds a fresh SocketConnect wired with SendHandler, a
 * ReceiveHandler starting at TYPE, and ConnectHandler. SocketConnect reports open, close and
 * messages from its own threads to ConnectHandler, which turns them into Handler messages so
 * IPushCallBack runs on the Handler's thread. A close schedules a retry three seconds later
 * through MSG_RECONNECT, which resubmits doConnect. disconnect sets stopped, cancels pending
 * retries and drops the callback, which ends that cycle.
 */
package com.iflytek.tvgamesdk.push.nativeconnect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.iflytek.log.Logger;
import com.iflytek.tvgamesdk.common.PushServiceConfig;
import com.iflytek.tvgamesdk.push.PushMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自研推送解决方案服务
 */
public class NativePushService {

    private static NativePushService myself;

    public static NativePushService getInstance() {
        if (myself == null) {
            myself = new NativePushService();
        }
        return myself;
    }

    public static boolean useNative = true;

    private NativePushService() {
    }

    public interface IPushCallBack {

        /**
         * 推送连接成功
         */
        void onConnect();

        /**
         * 断开连接
         */
        void onDisconnect();

        /**
         * 接收到推送消息
         *
         * @param msg
         */
        void onRecvMsg(PushMessage msg);

    }

    private IPushCallBack pushCallBack;
    /**
     * Volatile because disconnect sets it on the caller's thread while reconnect reads it on the
     * executor or Handler thread.
     */
    private volatile boolean stopped = false;
    private final int MSG_RECONNECT = 1;    //重新连接
    private final int MSG_CONNECT = 2;  //推送连接成功
    private final int MSG_LOSTCONNECT = 3;  //断开连接
    private final int MSG_RECV = 4; //收到推送消息

    /**
     * Shared by connect and MSG_RECONNECT, so every attempt goes through the single-thread
     * executor and doConnect calls run one at a time.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            doConnect();
        }
    };
    /**
     * Handler() binds to the Looper of the thread that constructs this instance, so every
     * IPushCallBack call runs on that thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RECONNECT: //重新连接
                    executor.submit(runnable);
                    break;
                case MSG_CONNECT:   //连接成功
                    Logger.log2File(TAG).d("Netty回调 连接成功");
                    if (pushCallBack != null) {
                        pushCallBack.onConnect();
                    }
                    break;
                case MSG_LOSTCONNECT:   //断开连接
                    Logger.log2File(TAG).d("Netty回调 连接断开");
                    // disconnect clears pushCallBack, so a close that arrives after it does not
                    // schedule a retry.
                    if (pushCallBack != null) {
                        pushCallBack.onDisconnect();
                        reconnect();
                    }
                    break;
                case MSG_RECV:  //收到服务器消息
                    // The message comes in a Bundle under the class's simple name, the same key
                    // ConnectHandler.onReceiveMsg uses to store it.
                    PushMessage pushMessage = (PushMessage) msg.getData()
                            .getSerializable(PushMessage.class.getSimpleName());
                    Logger.log2File(TAG).d("Netty回调 收到消息pushMessage" + pushMessage);
                    if (pushCallBack != null) {
                        pushCallBack.onRecvMsg(pushMessage);
                    }
                    break;
            }
        }
    };

    private String pushServer;  // push服务器地址
    private int port;   //服务器端口
    private final IConnectHandler connectHandler = new ConnectHandler();
    private SocketConnect socketConnect;
    /**
     * Read on every doConnect, so a value set here, such as a ProxyStg, applies to the next
     * attempt or retry.
     */
    public static IConnectStg iConnectStg;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private static final String TAG = "NativePushService";

    /**
     * 设置 appKey 与 appSecret
     *
     * @param appkey
     * @param appSecret
     */
    public void init(String appkey, String appSecret) {
        // SendHandler reads the app key and secret from PushServiceConfig on every non-heartbeat
        // send, so these must be set before such sends.
        PushServiceConfig.setAppKey(appkey);
        PushServiceConfig.setAppSecret(appSecret);
    }

    /**
     * 连接服务器
     */
    public void connect(String pushServer, int port, IPushCallBack pushCallBack) {
        this.pushServer = pushServer;
        this.port = port;
        this.pushCallBack = pushCallBack;
        // Clearing stopped lets reconnect schedule retries again after an earlier disconnect.
        stopped = false;
        executor.submit(runnable);
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        stopped = true;
        // This cancels only a queued retry; an attempt already submitted to the executor still
        // runs.
        handler.removeMessages(MSG_RECONNECT);
        if (socketConnect != null && socketConnect.isConnected()) {
            socketConnect.release();
        }
        pushCallBack = null;
        Logger.log2File(TAG).d("断开连接");
    }

    /**
     * 开始连接
     */
    private synchronized void doConnect() {
        Logger.log2File(TAG).d("开始连接: pushServer:" + pushServer + " port:" + port);
        // The old connection is released first so its socket is closed before a new one is opened.
        if (socketConnect != null) {
            socketConnect.release();
            socketConnect = null;
        }
        socketConnect = new SocketConnect();
        // A new ReceiveHandler per attempt makes decoding start at a message's type field, with no
        // state carried over from the old stream.
        socketConnect.addISendStg(new SendHandler())
                .addIRcvStg(new ReceiveHandler(ReceiveHandler.ReceiveDecodeState.TYPE))
                .addConnectHandler(connectHandler);
        if (iConnectStg != null) {
            socketConnect.addIConnectStg(iConnectStg);
        }
        try {
            // connect only starts a thread and returns, so a failure to reach the server arrives
            // later as onClose, which becomes MSG_LOSTCONNECT and a retry.
            socketConnect.connect(pushServer, port);
            Logger.log2File(TAG).d("连接建立成功 isActive : ");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log2File(TAG).e("连接异常 e" + e.getMessage());
            reconnect();
        }
    }

    /**
     * 重新连接
     */
    private void reconnect() {
        if (stopped) {
            return;
        }
        // The retry goes through the Handler after 3000 ms, which lets disconnect cancel it with
        // removeMessages.
        handler.sendEmptyMessageDelayed(MSG_RECONNECT, 3 * 1000);
    }

    /**
     * 判断是否连接
     *
     * @return
     */
    public boolean isConnected() {
        return socketConnect != null ? socketConnect.isConnected() : false;
    }

    /**
     * 发送消息
     *
     * @param pushMessage
     */
    public void sendMsg(PushMessage pushMessage) {
        Logger.log2File(TAG).d("发送信息: " + pushMessage.toString());
        // Messages sent while disconnected are logged and dropped, not queued.
        if (socketConnect != null && socketConnect.isConnected()) {
            socketConnect.sendMsg(pushMessage);
        } else {
            Logger.log2File(TAG).e("发送信息 连接不可用");
        }
    }

    public class ConnectHandler implements IConnectHandler {

        @Override
        public void onConnect() {
            // Runs on SocketConnect's connect thread; posting moves the callback onto the Handler
            // thread.
            handler.sendEmptyMessage(MSG_CONNECT);
        }

        @Override
        public void onClose() {
            handler.sendEmptyMessage(MSG_LOSTCONNECT);
        }

        @Override
        public void onCaughtException(String error) {
            Logger.log2File(TAG).d("Netty回调 连接异常" + error);
        }

        @Override
        public void onReceiveMsg(Object msg) {
            PushMessage pushMessage = (PushMessage) msg;
            // 类型 0 为心跳，直接回应
            if (pushMessage.getType() == 0) {
                sendMsg(new PushMessage(0, ""));
            } else {
                Message recv = handler.obtainMessage(MSG_RECV);
                Bundle data = new Bundle();
                data.putSerializable(PushMessage.class.getSimpleName(), pushMessage);
                recv.setData(data);
                recv.sendToTarget();
            }
        }

    }

}
