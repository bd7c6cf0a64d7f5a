/*
 * Runs all AllJoyn bus work on one private HandlerThread. Public methods only post message codes,
 * which the handler processes one at a time, so hostChannel, useChannel, useSessionId and emitter
 * are touched on that thread alone. The constructor queues CONNECT, which registers the bus
 * object, connects, registers signal handlers and starts discovery. A host calls startChannel to
 * move through NAMED, BOUND and ADVERTISED. A client calls connectChannel to join a channel, then
 * sendMessages to drain the manager's outgoing queue as signals. Failures go to the manager tagged
 * with their module, and the remaining steps of that action are skipped.
 */
package com.iflytek.tvgamesdk.agent;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.iflytek.tvgamesdk.agent.AllJoynConnectManager.Module;
import com.lanveria.sdkutil.IOUtil;

import org.alljoyn.bus.BusAttachment;
import org.alljoyn.bus.BusException;
import org.alljoyn.bus.BusListener;
import org.alljoyn.bus.BusObject;
import org.alljoyn.bus.Mutable;
import org.alljoyn.bus.SessionListener;
import org.alljoyn.bus.SessionOpts;
import org.alljoyn.bus.SessionPortListener;
import org.alljoyn.bus.SignalEmitter;
import org.alljoyn.bus.Status;
import org.alljoyn.bus.annotation.BusInterface;
import org.alljoyn.bus.annotation.BusSignal;
import org.alljoyn.bus.annotation.BusSignalHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * AllJoyn总线的封装：连接总线并发现频道，托管频道（请求名称、绑定会话端口、广播名称），
 * 加入/退出频道的会话，以会话信号收发消息（gzip压缩的UTF-8文本）。
 * 总线调用都在自己的线程中执行，结果经AllJoynConnectManager的回调返回。
 */
public class AllJoynService {

    /**
     * Host states in the order doStartChannel reaches them; CONNECTED is reported when a joiner's
     * session starts, and IDLE on quit.
     */
    public enum HostChannelState {
        IDLE, NAMED, BOUND, ADVERTISED, CONNECTED
    }

    /**
     * Client state: JOINED after joinSession succeeds, and IDLE after leaving or losing the
     * session.
     */
    public enum UseChannelState {
        IDLE, JOINED
    }

    /**
     * 频道在总线上的名称为此前缀加频道id
     **/
    private static final String NAME_PREFIX = "com.iflytek.tvgamesdk.channel.";
    /**
     * Session port the host binds and clients join; both sides must use the same value.
     */
    private static final short CONTACT_PORT = 27;
    /**
     * Shared by the signal declaration and the handler method at the bottom, so emitted signals
     * match the handler.
     */
    private static final String CHANNEL_INTERFACE = "com.iflytek.tvgamesdk.agent.Channel";

    /**
     * Signal-only interface: calling Message on the proxy from SignalEmitter sends the bytes as a
     * signal instead of running local code.
     */
    @BusInterface(name = CHANNEL_INTERFACE)
    public interface ChannelInterface {
        @BusSignal
        void Message(byte[] message) throws BusException;
    }

    /**
     * Registered at /channel as the object signals are emitted from; its Message body does nothing
     * because SignalEmitter, not this method, sends the signal.
     */
    private static class ChannelObject implements ChannelInterface, BusObject {
        public void Message(byte[] message) {
        }
    }

    private static final int CONNECT = 1, START = 2, JOIN = 3, LEAVE = 4, LOST = 5, SEND = 6, RELEASE = 7, QUIT = 8;

    private final AllJoynConnectManager manager;
    private final BusAttachment bus;
    private final ChannelObject channelObject = new ChannelObject();
    private final HandlerThread thread = new HandlerThread("AllJoynService");
    /**
     * Every bus call runs on this handler's looper, in the order the messages were posted.
     */
    private final Handler handler;
    private String hostChannel;
    private String useChannel;
    private int useSessionId;
    private ChannelInterface emitter;

    public AllJoynService(Context context, AllJoynConnectManager manager) {
        this.manager = manager;
        // RemoteMessage.Receive lets this attachment accept messages from other devices.
        bus = new BusAttachment(context.getPackageName(), BusAttachment.RemoteMessage.Receive);
        thread.start();
        handler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case CONNECT: doConnect(); break;
                    case START: doStartChannel((String) msg.obj); break;
                    case JOIN: doJoin((String) msg.obj); break;
                    case LEAVE: doLeave(false); break;
                    case LOST:
                        // A lost notice for an older session whose id no longer matches is
                        // ignored; a match tears down without calling leaveSession, because the
                        // session is already gone.
                        if (msg.arg1 == useSessionId) doLeave(true);
                        break;
                    case SEND: doSend(); break;
                    case QUIT:
                        // Quitting first reports the hosted channel as IDLE, then continues into
                        // the RELEASE steps.
                        if (hostChannel != null) {
                            manager.alljoynhostSetChannelState(hostChannel, HostChannelState.IDLE);
                            hostChannel = null;
                        }
                        // fall through: 断开总线即撤销广播、名称和会话端口
                    case RELEASE:
                        // The joined session is left before disconnecting; quitSafely lets
                        // messages that are already due finish, and anything posted afterwards is
                        // not handled.
                        doLeave(false);
                        bus.disconnect();
                        thread.quitSafely();
                        break;
                }
                return true;
            }
        });
        // Queued first, so connecting runs before any start, join or send the caller posts.
        handler.sendEmptyMessage(CONNECT);
    }

    public void startChannel(String channelName) {
        handler.obtainMessage(START, channelName).sendToTarget();
    }

    public void connectChannel(String channelName) {
        handler.obtainMessage(JOIN, channelName).sendToTarget();
    }

    public void disconnectChannel() {
        handler.sendEmptyMessage(LEAVE);
    }

    /**
     * 取出管理器发送队列中的全部消息，作为信号发到已加入的会话
     */
    public void sendMessages() {
        handler.sendEmptyMessage(SEND);
    }

    public void releaseConnect() {
        handler.sendEmptyMessage(RELEASE);
    }

    public void quit() {
        handler.sendEmptyMessage(QUIT);
    }

    /**
     * Reports a non-OK status under the given module and returns whether the step succeeded, which
     * lets callers chain steps with &&.
     */
    private boolean ok(Module module, Status status) {
        if (status != Status.OK) {
            manager.alljoynConnectError(module, status);
        }
        return status == Status.OK;
    }

    private SessionOpts sessionOpts() {
        // Message-based, multipoint sessions over any proximity and transport; host and joiner
        // pass identical options.
        return new SessionOpts(SessionOpts.TRAFFIC_MESSAGES, true, SessionOpts.PROXIMITY_ANY, SessionOpts.TRANSPORT_ANY);
    }

    private void doConnect() {
        // The listener is registered before discovery begins, so found-name callbacks have a
        // receiver from the start.
        bus.registerBusListener(new BusListener() {
            @Override
            public void foundAdvertisedName(String name, short transport, String namePrefix) {
                // Runs on an AllJoyn callback thread; stripping the prefix turns
                // com.iflytek.tvgamesdk.channel.room1 into room1.
                manager.alljoynaddFoundChannel(name.substring(NAME_PREFIX.length()));
            }

            @Override
            public void lostAdvertisedName(String name, short transport, String namePrefix) {
                manager.alljoynremoveFoundChannel(name.substring(NAME_PREFIX.length()));
            }
        });
        // Each step runs only if the one before returned OK; the first failure is reported and
        // discovery never starts.
        if (ok(Module.GENERAL, bus.registerBusObject(channelObject, "/channel"))
                && ok(Module.GENERAL, bus.connect())
                && ok(Module.GENERAL, bus.registerSignalHandlers(this))) {
            ok(Module.GENERAL, bus.findAdvertisedName(NAME_PREFIX));
        }
    }

    private void doStartChannel(final String channelName) {
        // DO_NOT_QUEUE makes the request fail at once if another attachment already owns the name,
        // instead of waiting for it.
        if (!ok(Module.HOST, bus.requestName(NAME_PREFIX + channelName, BusAttachment.ALLJOYN_REQUESTNAME_FLAG_DO_NOT_QUEUE)))
            return;
        // Set as soon as the name is held, so QUIT still reports IDLE even if a later step fails.
        hostChannel = channelName;
        manager.alljoynhostSetChannelState(channelName, HostChannelState.NAMED);
        Status status = bus.bindSessionPort(new Mutable.ShortValue(CONTACT_PORT), sessionOpts(), new SessionPortListener() {
            @Override
            public boolean acceptSessionJoiner(short sessionPort, String joiner, SessionOpts opts) {
                // Any joiner on the contact port is accepted, with no further check.
                return sessionPort == CONTACT_PORT;
            }

            @Override
            public void sessionJoined(short sessionPort, int id, String joiner) {
                // Called on an AllJoyn thread, not the service thread.
                manager.alljoynhostSetChannelState(channelName, HostChannelState.CONNECTED);
            }
        });
        if (!ok(Module.HOST, status))
            return;
        manager.alljoynhostSetChannelState(channelName, HostChannelState.BOUND);
        if (ok(Module.HOST, bus.advertiseName(NAME_PREFIX + channelName, SessionOpts.TRANSPORT_ANY))) {
            manager.alljoynhostSetChannelState(channelName, HostChannelState.ADVERTISED);
        }
    }

    private void doJoin(String channelName) {
        // joinSession fills this with the new session id.
        Mutable.IntegerValue sessionId = new Mutable.IntegerValue();
        Status status = bus.joinSession(NAME_PREFIX + channelName, CONTACT_PORT, sessionId, sessionOpts(), new SessionListener() {
            @Override
            public void sessionLost(int sessionId, int reason) {
                // Posted back instead of handled here, so teardown runs on the service thread
                // together with the other state changes.
                handler.obtainMessage(LOST, sessionId, reason).sendToTarget();
            }
        });
        if (!ok(Module.USE, status))
            return;
        useChannel = channelName;
        useSessionId = sessionId.value;
        // The emitter targets only the joined session with global broadcast off, so signals reach
        // that session's members.
        emitter = new SignalEmitter(channelObject, useSessionId, SignalEmitter.GlobalBroadcast.Off).getInterface(ChannelInterface.class);
        manager.alljoynuseSetChannelState(channelName, UseChannelState.JOINED);
    }

    private void doLeave(boolean lost) {
        if (useChannel == null)
            return;
        if (!lost) {
            // leaveSession is skipped after a loss, since there is no session left to leave.
            bus.leaveSession(useSessionId);
        }
        // The name is saved before it is cleared, so the IDLE report still names the channel just
        // left.
        String channelName = useChannel;
        useChannel = null;
        emitter = null;
        manager.alljoynuseSetChannelState(channelName, UseChannelState.IDLE);
    }

    private void doSend() {
        // Drains until the manager returns null. Each message that cannot be sent, including when
        // no session is joined, reports a send error and the loop moves on, so the queue is always
        // emptied.
        for (byte[] message; (message = manager.alljoynGetOutMessage()) != null; ) {
            try {
                if (emitter == null)
                    throw new BusException("no channel joined");
                emitter.Message(message);
            } catch (BusException e) {
                manager.alljoynSendError();
            }
        }
    }

    /**
     * 会话中收到的消息：gzip解压后按UTF-8交给管理器
     */
    @BusSignalHandler(iface = CHANNEL_INTERFACE, signal = "Message")
    public void Message(byte[] message) {
        try {
            // Payloads that are not gzip data land in the IOException branch and are reported as a
            // USE error; this runs on an AllJoyn thread.
            byte[] text = IOUtil.convertIsToByteArray(new GZIPInputStream(new ByteArrayInputStream(message)));
            manager.alljoynReceiveMessage(new String(text, "UTF-8"));
        } catch (IOException e) {
            manager.alljoynError(Module.USE, e.toString());
        }
    }
}
