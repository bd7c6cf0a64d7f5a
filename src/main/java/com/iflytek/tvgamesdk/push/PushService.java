/*
 * Keeps one TCP connection to a push server through Netty and relays its events to a caller's
 * IPushCallBack on the thread of an Android Handler. connect stores host, port and callback, then
 * hands doConnect to a single-thread executor, which builds the pipeline (decoder, encoder, shared
 * NettyHandler) and blocks that thread until the channel closes. NettyHandler turns channel events
 * into Handler messages, and handleMessage forwards them to the callback; after a lost connection
 * it schedules a new attempt three seconds later, as long as a callback is still set. disconnect
 * clears the callback, which is what ends this retry loop.
 */
package com.iflytek.tvgamesdk.push;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.iflytek.log.Logger;
import com.iflytek.tvgamesdk.common.PushServiceConfig;
import com.iflytek.tvgamesdk.push.codec.BinarySignedDecoder;
import com.iflytek.tvgamesdk.push.codec.BinarySignedEncoder;
import com.iflytek.tvgamesdk.sdk.IProxySocketCallBack;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.oio.OioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 推送服务　CP与TV通讯的服务流程：
 * 1、获取连接是否存活[PushService.getInstance().isConnected()]
 * 2、连接远端推送服务器[PushService.getInstance().connect(...)]
 * 3、发送登录消息[PushService.getInstance().sendMsg(...)]
 * 4、断开服务[PushService.getInstance().disconnect()]
 *
 */
public class PushService {
    private static PushService myself = null;

    /**
     * Builds the instance on the first call, and with it the Handler, which binds to the calling
     * thread's Looper; Handler construction throws on a thread without a Looper, so the first call
     * must come from a thread that has one.
     */
    public static PushService getInstance() {
        if (myself == null) {
            myself = new PushService();
        }
        return myself;
    }

    /**
     * 推送服务回调
     */
    public interface IPushCallBack {
        /**
         * TV收到推送消息
         *
         * @param message
         */
        void onRecvMsg(PushMessage message);

        /**
         * 连接成功
         */
        void onConnect();

        /**
         * 连接断开
         */
        void onDisconnect();
    }

    /**
     * 给连接增加代理服务回调
     */
    private IProxySocketCallBack proxySocketCallBack;

    /**
     * 设置代理服务回调
     *
     * @param callBack
     */
    public void setProxySocketCallBack(IProxySocketCallBack callBack) {
        proxySocketCallBack = callBack;
    }

    /**
     * 获取代理Socket
     *
     * @return
     */
    public Socket getProxySocket() {
        // Null when no proxy callback has been registered.
        return (proxySocketCallBack == null ? null : proxySocketCallBack.getSocket());
    }

    /**
     * 推送服务的地址
     */
    private String pushServer;

    /**
     * 推送服务的端口
     */
    private int port;

    /**
     * 推送回调
     */
    private IPushCallBack pushCallBack;

    /**
     * Netty框架的异步结果封装
     */
    private ChannelFuture channelFuture;

    /**
     * 初始化推送服务
     *
     * @param newAppKey    appKey
     * @param newAppSecret appSecret
     */
    public void init(String newAppKey, String newAppSecret) {
        // The encoder reads the key for every frame of non-zero type and signs with the secret, so
        // init has to run before such messages are sent.
        PushServiceConfig.setAppKey(newAppKey);
        PushServiceConfig.setAppSecret(newAppSecret);
    }

    /**
     * 连接推送服务器
     *
     * @param pushSever    推送服务地址
     * @param pushPort     推送服务端口
     * @param pushCallBack 推送回调
     */
    public void connect(String pushSever, int pushPort, IPushCallBack pushCallBack) {

        this.pushServer = pushSever;

        this.port = pushPort;

        this.pushCallBack = pushCallBack;

        // doConnect blocks its thread until the channel closes, so on this single-thread executor
        // a second connect waits behind an open connection instead of running beside it.
        executor.submit(runnable);
    }

    /**
     * 断开推送服务的连接
     */
    public void disconnect() {
        // Closing fires channelInactive, but the callback is cleared below, so a MSG_LOSTCONNECT
        // handled afterwards neither calls onDisconnect nor schedules a reconnect.
        if (null != channelFuture) {
            if (channelFuture.channel().isActive()) {
                channelFuture.channel().close();
            }
        }
        pushCallBack = null;
        // Drops a retry that is still waiting in the Handler queue, so it cannot reopen the
        // connection.
        handler.removeMessages(MSG_RECONNECT);
        Logger.log2File("PushService").d("断开连接");
    }

    /**
     * netty的处理器
     */
    private final NettyHandler nettyHandler;

    /**
     * 重连消息
     */
    private final int MSG_RECONNECT = 1;

    /**
     * 连接成功消息
     */
    private final int MSG_CONNECT = 2;

    /**
     * 连接断开消息
     */
    private final int MSG_LOSTCONNECT = 3;

    /**
     * 收到消息
     */
    private final int MSG_RECV = 4;

    /**
     * 建立连接的任务
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            doConnect();
        }
    };

    /**
     * 消息通知处理器
     */
    private final Handler handler = new Handler() {
        // Runs on the Handler's Looper thread, so every IPushCallBack method is called there; each
        // branch checks pushCallBack because disconnect may already have cleared it.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RECONNECT) {
                if (null != pushCallBack) {
                    executor.submit(runnable);
                }
            } else if (msg.what == MSG_CONNECT) {
                Logger.log2File("PushService").d("Netty回调 连接成功");

                if (null != pushCallBack) {
                    pushCallBack.onConnect();
                }
            } else if (msg.what == MSG_LOSTCONNECT) {
                Logger.log2File("PushService").d("Netty回调 连接断开");

                if (null != pushCallBack) {
                    pushCallBack.onDisconnect();

                    // Retry happens only while a callback is set, and MSG_RECONNECT checks again
                    // before resubmitting, so a disconnect between the two stops the loop.
                    reconnect();
                }
            } else if (msg.what == MSG_RECV) {
                Bundle bundle = msg.getData();
                // The key must match the one used in NettyHandler.channelRead, the simple class
                // name of PushMessage.
                PushMessage pushMessage = (PushMessage) bundle
                        .getSerializable(PushMessage.class.getSimpleName());
                Logger.log2File("PushService").d("Netty回调 收到消息pushMessage" + pushMessage);

                if (null != pushCallBack) {
                    pushCallBack.onRecvMsg(pushMessage);
                }
            }
        }
    };

    private final ExecutorService executor;

    /**
     * 构造单例
     */
    private PushService() {
        // This single handler is added to the pipeline of every channel doConnect builds, which is
        // why NettyHandler is marked Sharable.
        nettyHandler = new NettyHandler();

        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * 执行连接
     */
    private synchronized void doConnect() {
        Logger.log2File("PushService").d("开始连接: pushServer:" + pushServer
                + " port:" + port);
        // Each attempt creates its own event loop group and the finally block shuts it down, so no
        // group outlives its connection.
        EventLoopGroup loop;
        Bootstrap bootstrap;
        loop = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        // With a proxy callback set, the channel becomes a blocking OIO proxy channel on an
        // OioEventLoopGroup. The NIO group created above is then shut down unused.
        Class channelClass = NioSocketChannel.class;
        if (null != proxySocketCallBack) {
            channelClass = ProxyOioSocketChannel.class;
            loop.shutdownGracefully();
            loop = new OioEventLoopGroup();
        }
        bootstrap.group(loop)
                .channel(channelClass)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch)
                            throws Exception {
                        ch.pipeline().addLast(
                                BinarySignedDecoder.class.getName(),
                                new BinarySignedDecoder());
                        ch.pipeline().addLast(
                                BinarySignedEncoder.class.getName(),
                                new BinarySignedEncoder());
                        ch.pipeline().addLast(NettyHandler.class.getName(),
                                nettyHandler);
                    }
                });
        try {
            // sync() rethrows a failed connect, so an unreachable or refusing server lands in the
            // catch block, which schedules a retry.
            channelFuture = bootstrap.connect(pushServer, port).sync();
            channelFuture.await(5, TimeUnit.SECONDS);
            Thread.sleep(100);
            // 判断当前是否处于连接状态
            if (!channelFuture.isSuccess()
                    || !channelFuture.channel().isActive()) {
                Logger.log2File("PushService").d("连接未建立成功,启动重连接");
                reconnect();

                loop.shutdownGracefully();
                return;
            }

            Logger.log2File("PushService").d(
                    "连接建立成功 isActive : " + channelFuture.channel().isActive());
            // Blocks the executor thread for the life of the connection; when the channel closes,
            // channelInactive posts MSG_LOSTCONNECT and the finally block frees the loop.
            channelFuture.channel().closeFuture().sync();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log2File("PushService").e("连接异常 e" + e.getMessage());
            reconnect();
        } finally {
            Logger.log2File("PushService").d("ConnectManager销毁:shutdownGracefully");
            loop.shutdownGracefully();
        }
    }

    /**
     * 重连
     */
    private void reconnect() {
        // Retry after 3000 ms; the message is handled on the Handler thread, which resubmits the
        // connect task only if a callback is still set.
        handler.sendEmptyMessageDelayed(MSG_RECONNECT, 3000);
    }

    /**
     * 判断TV是否与推送服务连接
     *
     * @return true为已连接，false为未连接
     */
    public boolean isConnected() {
        // False before any connect, after a failed one and once the channel has closed.
        return (null != channelFuture && channelFuture.isSuccess()
                && channelFuture.channel().isActive());
    }

    /**
     * 发送推送消息
     *
     * @param pushMessage
     */
    public void sendMsg(final PushMessage pushMessage) {
        Logger.log2File("PushService").d("发送信息: " + pushMessage.toString());

        // With no active, writable channel the message is only logged and dropped; nothing is
        // queued. isWritable turns false when Netty's outbound buffer passes its high-water mark.
        if (null != channelFuture && channelFuture.channel().isActive()
                && channelFuture.channel().isWritable()) {
            // The message passes through BinarySignedEncoder; the write result is only logged and
            // never reported to the caller.
            ChannelFuture future = channelFuture.channel().writeAndFlush(
                    pushMessage);
            future.addListener(new ChannelFutureListener() {

                @Override
                public void operationComplete(ChannelFuture future)
                        throws Exception {
                    if (future.isSuccess()) {
                        Logger.log2File("PushService").d("发送信息成功");
                    } else {
                        Logger.log2File("PushService").d("发送信息失败");
                    }
                }
            });
        } else {
            Logger.log2File("PushService").e("发送信息 连接不可用");
        }
    }

    /**
     * Holds no per-channel state, so one instance can serve every pipeline built in doConnect.
     */
    @ChannelHandler.Sharable
    public class NettyHandler extends ChannelInboundHandlerAdapter {
        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            handler.sendEmptyMessage(MSG_CONNECT);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            handler.sendEmptyMessage(MSG_LOSTCONNECT);
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object obj)
                throws Exception {
            final PushMessage pushMessage = (PushMessage) obj;
            // Type 0 frames carry no body; each is answered with a type 0 frame, which the encoder
            // writes as just the two type bytes, and it never reaches the callback.
            if (pushMessage.getType() == 0) {
                ctx.writeAndFlush(new PushMessage(0, ""));
            } else {
                // Other messages cross to the Handler thread inside a Bundle, which requires
                // PushMessage to be Serializable.
                android.os.Message msg = handler.obtainMessage(MSG_RECV);
                Bundle bundle = new Bundle();
                bundle.putSerializable(PushMessage.class.getSimpleName(),
                        pushMessage);

                msg.setData(bundle);

                msg.sendToTarget();
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable e)
                throws Exception {
            Logger.log2File("PushService").d("Netty回调 连接异常" + e.getMessage());

            // Closing leads to channelInactive, so an exception follows the same onDisconnect and
            // reconnect path as a dropped connection.
            ctx.close();
        }
    }

}
