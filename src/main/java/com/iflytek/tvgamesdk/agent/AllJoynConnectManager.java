/*
 * Singleton that sits between an AllJoynService and listeners in the app. It starts the service as
 * client or host, tracks discovered channels and the joined channel, queues outgoing messages and
 * relays service callbacks to registered watchers. The alljoyn* callback methods are synchronized
 * on the manager; they update state and then call the onX methods, which post a Message to a
 * Handler so watchers are notified on that Handler's thread. Outgoing text is UTF-8 encoded,
 * gzip-compressed and queued, sendMessages is then called, and alljoynGetOutMessage hands out
 * queued items oldest first. A host also connects to its own channel as soon as discovery reports
 * it.
 */
package com.iflytek.tvgamesdk.agent;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.iflytek.log.Logger;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.utils.zip.GZIPUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.alljoyn.bus.Status;

/**
 * AllJoyn的单例全局控制器
 **/
public class AllJoynConnectManager implements IAllJoynCallBack {
    /**
     * 单例
     **/
    private static AllJoynConnectManager allJoynConnectManager;

    /**
     * 全局调试日志，只能日志文件形式
     **/
    static Logger logger = Logger.log2File("AllJoynManager");

    /**
     * 和电视通信内容日志
     **/
    static boolean MSG_LOG = true;

    /**
     * 获得此类的实例
     **/
    public static synchronized AllJoynConnectManager globalInstance() {
        // Lazily created under the class lock, so concurrent first calls still get a single
        // instance.
        if (allJoynConnectManager == null) {
            allJoynConnectManager = new AllJoynConnectManager();
        }
        return allJoynConnectManager;
    }

    /**
     * Message what codes for the handler; each onX method posts exactly one of them.
     */
    private final int ACTION_FIND = 10011;
    private final int ACTION_CONNECT = 10012;
    private final int ACTION_RECEIVE_MSG = 10013;
    private final int ACTION_DISCONNECT_CHANNEL = 10014;
    private final int ACTION_ERROR = 10015;
    private Context context;

    /**
     * 识别外部异常来源的模块标识
     */
    public enum Module {
        NONE, GENERAL, USE, HOST
    }

    private AllJoynService allJoynService;

    /**
     * 主线程中的消息队列
     **/
    private Handler handler;

    /**
     * 当前房主的ChannelName,_hostChannel
     **/
    private AllJoynChannel hostChannel;

    /**
     * 当前已经连接ChannelName,_joinChannel
     **/
    private AllJoynChannel joinChannel;

    /**
     * 消息队列
     **/
    private final List<byte[]> messageList;
    /**
     * 可以用以连接的频道
     **/
    private final List<AllJoynChannel> allValidChannels;

    /**
     * 所有的监听者
     **/
    private final List<IAllJoynCallBack> watchers;

    private AllJoynConnectManager() {
        // The Handler binds to the Looper of the thread that runs this constructor, which is
        // whichever thread first calls globalInstance; that thread must have a Looper.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case ACTION_FIND: {
                        List<AllJoynChannel> snapshot;
                        synchronized (AllJoynConnectManager.this) {
                            snapshot = new ArrayList<AllJoynChannel>(allValidChannels);
                        }
                        for (IAllJoynCallBack iAllJoynCallBack : watchers) {
                            // Passes a copy taken under the manager lock; later AllJoyn callbacks
                            // do not change it.
                            iAllJoynCallBack.onFind(snapshot);
                        }
                        break;
                    }
                    case ACTION_CONNECT: {
                        for (IAllJoynCallBack iAllJoynCallBack : watchers) {
                            // joinChannel is read when the message is handled, not when it was
                            // posted, so a disconnect that lands in between leads to null being
                            // delivered here.
                            iAllJoynCallBack.onConnect(joinChannel);
                        }
                        break;
                    }
                    case ACTION_RECEIVE_MSG: {
                        Bundle bundle = msg.getData();
                        String message = bundle.getString("ReceiveMsg");
                        for (IAllJoynCallBack iAllJoynCallBack : watchers) {
                            iAllJoynCallBack.onReceiveMsg(message);
                        }
                        break;
                    }
                    case ACTION_DISCONNECT_CHANNEL: {
                        for (IAllJoynCallBack iAllJoynCallBack : watchers) {
                            // Watchers always get null here, whichever channel was dropped.
                            iAllJoynCallBack.onDisconnect(null);
                        }
                        break;
                    }
                    case ACTION_ERROR: {
                        Bundle bundle = msg.getData();
                        ERROR_TAG error_type = (ERROR_TAG) bundle.getSerializable("Error_Tag");
                        for (IAllJoynCallBack iAllJoynCallBack : watchers) {
                            iAllJoynCallBack.onError(error_type);
                        }
                        break;
                    }
                }

                // Returning false lets the Handler fall through to its own handleMessage, which
                // does nothing for a plain Handler.
                return false;
            }
        });

        // Only the outgoing queue is a synchronized list: send adds to it without holding the
        // manager lock, while alljoynGetOutMessage removes under that lock. The channel and
        // watcher lists are plain lists.
        messageList = Collections.synchronizedList(new ArrayList<byte[]>());
        allValidChannels = new ArrayList<AllJoynChannel>();
        watchers = new ArrayList<IAllJoynCallBack>();
    }

    //--------------------------------
    // 连接部分
    //--------------------------------

    /**
     * 作为客户端初始化
     **/
    public void initialClient(Context context) {
        initialBase(context);
        logger.d("initialClient");
    }

    /**
     * 作为服务端启动
     *
     * @param channelName 由服务端确定频道名
     **/
    public void initialHost(Context context, String channelName, String uniqueId) {
        // initialBase replaces any existing service first, so the host channel is started on the
        // new one.
        initialBase(context);
        hostChannel = new AllJoynChannel(channelName, uniqueId);
        allJoynService.startChannel(hostChannel.getAllJoynChannel());
        logger.d("initialHost hostChannel = " + hostChannel);
    }

    protected void initialBase(Context context) {
        this.context = context;
        // The previous service is quit before it is replaced, so calling an initial method again
        // does not leave two services running.
        if (allJoynService != null) {
            allJoynService.quit();
        }
        allJoynService = new AllJoynService(context, this);
    }

    public void addObser(IAllJoynCallBack iAllJoynCallBack) {
        // Duplicates are ignored, so each watcher gets one call per event.
        if (watchers.contains(iAllJoynCallBack) == false)
            watchers.add(iAllJoynCallBack);
    }

    public void removeObser(IAllJoynCallBack iAllJoynCallBack) {
        watchers.remove(iAllJoynCallBack);
    }

    /**
     * 获得所有可连接的频道
     */
    public void getAllChannels(List<AllJoynChannel> channels) {
        // Appends to the caller's list without clearing it and without taking the manager lock.
        channels.addAll(allValidChannels);
    }

    /**
     * 连接指定的频道
     *
     * @param allJoynChannel 一个可以连接的频道，此频道通过{@link #getAllChannels(List)}获得
     **/
    public void connect(AllJoynChannel allJoynChannel) {
        // Needs an initialized service; the channel is identified to the service by its encoded
        // AllJoyn name.
        allJoynService.connectChannel(allJoynChannel.getAllJoynChannel());
        logger.d("connect channel = " + allJoynChannel);
    }

    /**
     * 从所有已连接的频道中退出
     **/
    public void disconnect() {
        allJoynService.disconnectChannel();
        logger.d("disconnect channel");
    }

    /**
     * 给所有已连接的频道发送数据
     *
     * @param msg 要发送的数据
     **/
    public void send(String msg) {
        if (MSG_LOG)
            logger.d("[callback] SendMessages= " + msg);

        // 转为UTF-8字节后用gzip压缩再放入发送队列
        byte[] msgBytes = getBytesOfUTF8(msg);

        // Nothing is queued for empty text, for an encoding failure, or while the service is null,
        // which is the case before initialization and after quit or quitClient.
        if (msgBytes != null && msgBytes.length > 0 && allJoynService != null) {
            byte[] bytes = GZIPUtil.compressGZIP(msgBytes);
            // Added to the queue before sendMessages so that the item is already there when it is
            // pulled through alljoynGetOutMessage.
            messageList.add(bytes);
            allJoynService.sendMessages();
        }
    }

    public void clearAllPendingMessage() {
        messageList.clear();
    }

    private byte[] getBytesOfUTF8(String msg) {
        byte[] rtr = null;
        try {

            rtr = msg.getBytes("UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rtr;
    }

    /**
     * 从头重置连接服务器
     **/
    public void rebuildClient() {
        // Unlike initialBase, the old service gets releaseConnect rather than quit, and watchers
        // and queued messages are kept. The context is the one saved by the last initial call.
        allValidChannels.clear();
        if (allJoynService != null) {
            allJoynService.releaseConnect();
        }
        allJoynService = new AllJoynService(context, this);
        logger.d("rebuildClient ");
    }

    /**
     * 退出通讯模块
     **/
    public void quit() {
        if (allJoynService != null) {
            allJoynService.quit();
            // Once the field is null, send queues nothing until an initial method runs again.
            allJoynService = null;
        }
        clearAll();
        logger.d("quit");
    }

    /**
     * 只退出客户端
     **/
    public void quitClient() {
        if (allJoynService != null) {
            allJoynService.releaseConnect();
            allJoynService = null;
        }
        clearAll();
        logger.d("quitClient");
    }

    private void clearAll() {
        allValidChannels.clear();
        messageList.clear();
        // Watchers are dropped as well, so listeners must register again with addObser after quit
        // or quitClient.
        watchers.clear();
    }

    //--------------------------------
    // 异步回调部分
    //--------------------------------

    public synchronized void alljoynaddFoundChannel(String channelName) {
        AllJoynChannel allJoynChannel = new AllJoynChannel(channelName);
        // Channels compare by value, so a name that is rediscovered is not added twice.
        if (!allValidChannels.contains(allJoynChannel)) {
            allValidChannels.add(allJoynChannel);
        }

        // Matched by encoded name. Example: a host started as "Room" with id "42" connects when
        // the encoded "Room[42]" is found.
        if (hostChannel != null && StringUtil.equals(channelName, hostChannel.getAllJoynChannel())) {
            connect(hostChannel);
        }
        // onFind ignores its argument; the handler copies allValidChannels when it runs.
        onFind(allValidChannels);
    }

    public synchronized void alljoynremoveFoundChannel(String channelName) {
        AllJoynChannel allJoynChannel = new AllJoynChannel(channelName);
        allValidChannels.remove(allJoynChannel);
        // When the joined channel drops out of discovery, it is reported as a disconnect.
        if (joinChannel != null && StringUtil.equals(channelName, joinChannel.getAllJoynChannel())) {
            onDisconnect(joinChannel);
        }
        onFind(allValidChannels);
    }

    public synchronized void alljoynhostSetChannelState(String channelName, AllJoynService.HostChannelState hostState) {

		AllJoynChannel allJoynChannel = new AllJoynChannel(channelName);
        if (hostState == AllJoynService.HostChannelState.ADVERTISED) {
        }
		logger.d("[callback] host= " + allJoynChannel + " state = " + hostState);
    }

    public synchronized void alljoynuseSetChannelState(String useChannelName, AllJoynService.UseChannelState useState) {
        AllJoynChannel allJoynChannel = new AllJoynChannel(useChannelName);
        logger.d("[callback] use= " + useChannelName + " state = " + useState);
        // Every state other than JOINED is reported as a disconnect.
        if (useState == AllJoynService.UseChannelState.JOINED) {
            onConnect(allJoynChannel);
        } else {
            onDisconnect(allJoynChannel);
        }
    }

    /**
     * @return null = no data
     */
    public synchronized byte[] alljoynGetOutMessage() {
        byte[] msgBytes = null;
        // Takes the oldest item first and returns null when the queue is empty.
        if (messageList.size() > 0) {
            msgBytes = messageList.remove(0);
        }
        return msgBytes;
    }

    public synchronized void alljoynReceiveMessage(String string) {
        if (MSG_LOG)
            logger.d("[callback] ReceiveMessage= " + string);

        onReceiveMsg(string);
    }

    public synchronized void alljoynConnectError(Module module, Status status) {
        logger.e(module + " ERRORLOG = " + status);
        onError(ERROR_TAG.CONNECT_ERROR);
    }

    public synchronized void alljoynSendError() {
        onError(ERROR_TAG.SENDMSG_ERROR);
    }

    /**
     * Only logged; watchers are not notified.
     */
    public synchronized void alljoynError(Module module, String msg) {
        logger.e(module + " ERRORLOG = " + msg);
    }

    //------------------------------------
    //回调切换到主线程
    //------------------------------------

    @Override
    public void onFind(List<AllJoynChannel> allJoynChannels) {
        logger.d("[callback] onFind  = " + allValidChannels);
        handler.sendEmptyMessage(ACTION_FIND);
    }

    @Override
    public void onConnect(AllJoynChannel allJoynChannel) {
        // Set on the calling thread before posting; the handler reads the field later, when it
        // delivers onConnect.
        joinChannel = allJoynChannel;
        /**
         * 主线程处理开始
         */
        sendMessage(ACTION_CONNECT, "Connect", "");
    }

    @Override
    public void onReceiveMsg(String string) {
        /**
         * 主线程开始处理
         */
        sendMessage(ACTION_RECEIVE_MSG, "ReceiveMsg", string);
    }

    @Override
    public void onDisconnect(AllJoynChannel allJoynChannel) {
		joinChannel = null;
        // The bundle value is never read; for connect and disconnect the handler uses only the
        // what code.
        sendMessage(ACTION_DISCONNECT_CHANNEL, "Disconnect_Channel", "");
    }

    @Override
    public void onError(ERROR_TAG error_tag) {
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Error_Tag", error_tag);
        msg.setData(bundle);
        msg.what = ACTION_ERROR;
        handler.sendMessage(msg);
    }

    /**
     * Puts one string into the message bundle under key. Only ACTION_RECEIVE_MSG reads it back,
     * under "ReceiveMsg".
     */
    private void sendMessage(int action, String key, String value) {
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString(key, value);

        msg.setData(bundle);
        msg.what = action;
        handler.sendMessage(msg);
    }
}
