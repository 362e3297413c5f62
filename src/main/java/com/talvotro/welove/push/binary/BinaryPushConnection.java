/*
 * Keeps one shared, reference-counted push connection over a non-blocking socket, picking the
 * server from a weighted-shuffled list that is fetched by a push DNS request and cached for three
 * hours. Opening, closing and writing the socket run in order on one background executor. Timers,
 * retry counters, connection state and listener callbacks are handled in posts to the main looper.
 * A ReadThread per connection decodes packets and posts each to the main thread. A device-info
 * handshake is sent after connecting, and its reply starts a heartbeat cycle; missed replies or
 * socket errors lead to closeChannel, which may connect again.
 */
package com.talvotro.welove.push.binary;

import android.os.Handler;
import android.os.Looper;

import com.talvotro.welove.model.receive.push.PushDnsReceive;
import com.talvotro.welove.model.receive.push.PushServer;
import com.talvotro.welove.push.alarm.PushAlarmScheduler;
import com.talvotro.welove.push.message.AuthResultPacket;
import com.talvotro.welove.push.message.BasePacket;
import com.talvotro.welove.push.message.builder.PushPacketBuilder;
import com.talvotro.welove.push.protocol.ConnectionListener;
import com.talvotro.welove.push.protocol.PacketCodec;
import com.talvotro.welove.push.protocol.PacketListener;
import com.talvotro.welove.push.protocol.PushChannel;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.rxnetwork.base.request.ApiUrls;
import com.talvotro.welove.tools.JSONHandler;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 基于长连接的推送连接
 */
public class BinaryPushConnection implements PushChannel {

    private static final String TAG = "AppBinaryPushConnection";
    /**
     * The single shared instance handed out by acquire; it is reset and dropped when refCount
     * returns to zero.
     */
    private static PushChannel instance;
    private static int refCount;

    /**
     * Alarm ids for PushAlarmScheduler: 0 is armed after a failed connect or a delayed reconnect,
     * 1 while a device-info handshake awaits its reply, 2 while a heartbeat is due or awaits its
     * reply.
     */
    private static final int TIMER_ID_FOR_TIME_OUT = 0;
    private static final int TIMER_ID_FOR_SHAKE_HANDS = 1;
    private static final int TIMER_ID_FOR_HEART_BEAT = 2;

    /**
     * Values reported through getRetryCount and ConnectionListener as the connection state.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    /**
     * Detail codes paired with the state: network error for failed connects and for every close
     * made through scheduleReconnect (including reset), server error for a rejected handshake,
     * unknown for connecting and connected.
     */
    private static final int DETAIL_UNKNOWN_ERROR = 0;
    private static final int DETAIL_SERVER_ERROR = 1;
    private static final int DETAIL_NETWORK_ERROR = 2;

    /**
     * Command numbers that send and handleResponse treat specially; packets with any other command
     * are only written or dispatched.
     */
    private static final short COMMAND_DEVICE_INFO = 20993;
    private static final short COMMAND_HEARTBEAT_REQUEST = 21011;

    /**
     * Servers in weighted-shuffled order; null until loaded from the cache or DNS, and set back to
     * null when the DNS data is more than three hours old.
     */
    private List<PushServer> pushServers;
    /**
     * Index of the server to try; advanced after a connect that fails with an exception, and taken
     * modulo the list size when used.
     */
    private int serverIndex;
    /**
     * Device-info packets sent without a reply yet; cleared by a handshake reply or by
     * closeChannel.
     */
    private int timeoutRetries;
    /**
     * Heartbeat packets sent without a reply yet; cleared by a heartbeat reply or by closeChannel.
     */
    private int heartbeatRetries;

    /**
     * Non-null from the moment connect opens it until a close; connect, closeChannel and send's
     * write task all test it on the executor thread.
     */
    private SocketChannel socketChannel;
    private Selector selector;

    /**
     * Changed only inside notifyStateChanged's main-thread post, so they trail the executor's view
     * by one post.
     */
    private int state = STATE_DISCONNECTED;
    private int stateDetail = DETAIL_UNKNOWN_ERROR;

    private PacketCodec packetCodec = new JsonPacketCodec();
    /**
     * Listeners keyed by command; a command's entry is removed once its list becomes empty.
     */
    private Map<Short, List<PacketListener>> packetListeners = new HashMap<Short, List<PacketListener>>();
    private List<ConnectionListener> connectionListeners = new LinkedList<ConnectionListener>();

    private Random random = new Random();
    /**
     * One thread, so socket tasks run one at a time in submission order; for example, disconnect's
     * close always finishes before its connect starts.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private PushAlarmScheduler timer = new PushAlarmScheduler();

    // 引用计数的共享实例
    public static PushChannel acquire() {
        // Creates the instance on first use and counts each caller; each acquire is meant to be
        // paired with one release.
        if (instance == null) {
            instance = new BinaryPushConnection();
        }

        refCount++;
        return instance;
    }

    // 最后一个引用释放时关闭连接
    public static void release() {
        // The count stops at zero rather than going negative; on reaching zero the connection is
        // closed with no reconnect and the instance is forgotten, so the next acquire builds a new
        // one.
        if (refCount > 0) {
            refCount--;
        }

        if (refCount <= 0 && instance != null) {
            instance.reset();
            instance = null;
        }
    }

    /**
     * Private so that instances come only from acquire.
     */
    private BinaryPushConnection() {}

    @Override
    public void connect() {
        // All connect work runs on the executor, so it never overlaps a close or a write task.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // A channel already exists, whether connected or still connecting, so a repeated
                // connect does nothing.
                if (socketChannel != null) {
                    return;
                }

                PushServer server = selectServer();
                String ip;
                int port;
                // Against the default API base the chosen push server is used; otherwise the debug
                // push address is split on the colon, so "host:9000" gives ip "host" and port
                // 9000.
                if (ApiUrls.baseUrl.contains(ApiUrls.defaultBaseUrl)) {
                    ip = server.getIp();
                    port = server.getPort();
                } else {
                    String host = UserLocalSettings.getInstance().getDebugPushUrl();
                    String[] hp = host.split(":");
                    ip = hp[0];
                    port = Integer.valueOf(hp[1]);
                }

                boolean socketOpened = false;
                try {
                    notifyStateChanged(STATE_CONNECTING, DETAIL_UNKNOWN_ERROR);
                    // Posted so the timers are cancelled on the main thread, like the other posted
                    // timer work.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cancelAllTimers();
                        }
                    });
                    // With no network, nothing has been opened, so the failure is reported without
                    // closing anything and without moving serverIndex, though the 15 s TIME_OUT
                    // alarm is still armed.
                    if (!NetworkUtil.isConnectionAvailable()) {
                        onConnectFailed(false, false);
                        return;
                    }
                    selector = Selector.open();
                    socketChannel = SocketChannel.open();
                    socketOpened = true;
                    socketChannel.configureBlocking(false);
                    // Read interest is registered before connecting; the read thread selects on
                    // this same selector once the connect completes.
                    socketChannel.register(selector, SelectionKey.OP_READ);
                    socketChannel.connect(new InetSocketAddress(ip, port));
                    // Polls finishConnect every 100 ms, measuring the 15 s limit from
                    // startConnecting.
                    int timeout = 15 * 1000;
                    long startConnecting = System.currentTimeMillis();
                    while (!socketChannel.finishConnect()) {
                        long curMillis = System.currentTimeMillis();
                        if (curMillis - startConnecting > timeout) {
                            selector.close();
                            socketChannel.close();
                            socketOpened = false;
                        }
                        // 处于连接过程中
                        TimeUnit.MILLISECONDS.sleep(100);
                    }
                    long connectedMillis = System.currentTimeMillis();
                    // One ReadThread per connection, bound to this connection's selector.
                    new ReadThread(selector).start();
                    // The handshake goes through send on the main thread, so its handshake alarm
                    // and retry count are set like those of any other device-info send.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            send(PushPacketBuilder.buildDeviceInfo());
                        }
                    });
                } catch (Exception e) {
                    // Any failure inside the try lands here with serverException true, so the next
                    // attempt moves to the next server.
                    WeloveLog.e(TAG, "connect exception to " + ip + ":" + port, e);
                    onConnectFailed(socketOpened, true);
                }
            }

            // Closes whatever was opened, reports a network error, advances serverIndex only for
            // an exception, and arms the TIME_OUT alarm for 15 s; for example, with three servers
            // and serverIndex 2, a failure moves the index to 0.
            private void onConnectFailed(boolean socketOpened, boolean serverException) {
                if (socketOpened && selector != null && socketChannel != null) {
                    try {
                        selector.close();
                        socketChannel.close();
                    } catch (IOException e) {
                        WeloveLog.e(TAG, "disconnect exception", e);
                    }
                }
                selector = null;
                socketChannel = null;
                notifyStateChanged(STATE_DISCONNECTED, DETAIL_NETWORK_ERROR);

                if (serverException && pushServers != null && pushServers.size() > 0) {
                    serverIndex = (serverIndex + 1) % pushServers.size();
                }

                // 通过Timer触发重连操作
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelAllTimers();
                        timer.scheduleAlarm(TIMER_ID_FOR_TIME_OUT, 15 * 1000);
                    }
                });
            }

            // Uses the in-memory list or else the cached DNS response, then refetches over the
            // network when the stored update time is more than three hours from now in either
            // direction; if no usable list comes back, a fixed fallback server on port 80 is
            // returned.
            private PushServer selectServer() {
                if (pushServers == null) {
                    pushServers = loadCachedServers();
                    if (pushServers != null) {
                        shuffleByWeight(pushServers);
                    }
                }

                long lastDnsRequestTime = UserLocalSettings.getInstance().getPushServerDnsInfoLastUpdateTime();
                if (Math.abs(System.currentTimeMillis() - lastDnsRequestTime) > 3 * 60 * 60 * 1000L) {// 3小时缓存
                    pushServers = null;
                }

                if (pushServers == null) {
                    PushDnsReceive dns = ApiClient.getPushDns();
                    // Only a result of 1 counts as success; the raw response is stored with the
                    // current time so that later connects can reuse it.
                    if (dns != null && dns.getResult() == 1) {
                        pushServers = dns.getPushServers();
                        cacheDnsResponse(dns.getOriginalResponseString());
                        shuffleByWeight(pushServers);
                    }
                }

                PushServer server;
                if (pushServers == null || pushServers.size() <= 0) {
                    server = new PushServer();
                    server.setIp("pushv2.example");
                    server.setPort(80);
                } else {
                    // The modulo keeps the index valid even if a new list is shorter than the one
                    // serverIndex was advanced on.
                    int index = serverIndex % pushServers.size();
                    server = pushServers.get(index);
                }

                return server;
            }

            private List<PushServer> loadCachedServers() {
                // Returns null when nothing is stored, when the JSON fails to parse, or when the
                // stored result is not 1.
                String strJson = UserLocalSettings.getInstance().getPushServerDnsInfo();
                PushDnsReceive dns;
                if (strJson != null) {
                    try {
                        dns = JSONHandler.parse(strJson, PushDnsReceive.class);
                        if (dns != null && dns.getResult() == 1) {
                            return dns.getPushServers();
                        }
                    } catch (Exception e) {
                        WeloveLog.e(TAG, "", e);
                    }
                }

                return null;
            }

            private void cacheDnsResponse(String strJson) {
                UserLocalSettings.getInstance().setPushServerDnsInfo(strJson);
                UserLocalSettings.getInstance().setPushServerDnsInfoLastUpdateTime(System.currentTimeMillis());
            }

            // Weighted shuffle without replacement: each position i gets server j with a chance
            // equal to j's weight over the weights still unplaced. With weights 1 and 3 (sum 4),
            // nextInt(4) gives 0..3; a draw of 0 stops at the first server, while 1..3 pass it and
            // stop at the second, so the heavier server comes first three times in four.
            private void shuffleByWeight(List<PushServer> servers) {
                if (servers == null || servers.size() < 2) {
                    return;
                }

                // The sum must be positive, because Random.nextInt throws for a bound of zero or
                // less.
                int sumWeight = 0;
                for (PushServer server : servers) {
                    sumWeight += server.getWeight();
                }

                for (int i = 0; i < servers.size() - 1; ++i) {
                    int weight = random.nextInt(sumWeight);

                    int j;
                    for (j = i; j < servers.size(); ++j) {
                        weight -= servers.get(j).getWeight();
                        if (weight < 0) {
                            break;
                        }
                    }

                    // Reached only when the draw outlasts every remaining weight; the list is left
                    // as shuffled so far and a critical trace is sent.
                    if(j >= servers.size()) {
                        final String error = "shufflePushServerListByWeight fatal error";
                        WeloveLog.e(TAG, error);
                        RemoteLog.traceCritical(error, false, true);
                        return;
                    }

                    if (j != i) {
                        PushServer server = servers.get(i);
                        servers.set(i, servers.get(j));
                        servers.set(j, server);
                    }

                    // Removes the weight of the server just placed, so the next draw covers only
                    // the unplaced ones.
                    sumWeight -= servers.get(i).getWeight();
                }
            }
        });
    }

    /**
     * Closes the socket on the executor and uses reconnectDelay to decide what follows: negative
     * means no reconnect, zero means connect again at once, and positive arms the TIME_OUT alarm
     * for that many milliseconds. type becomes the detail code reported with the disconnected
     * state.
     */
    private void closeChannel(final long reconnectDelay, final int type) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // When no reconnect is wanted, the timers are cancelled even if there is no
                // channel to close.
                if (reconnectDelay < 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cancelAllTimers();
                        }
                    });
                }

                // Without a channel, nothing is reported, the counters are left alone and no
                // reconnect is arranged.
                if (socketChannel == null) {
                    return;
                }

                try {
                    // Closing the selector makes the ReadThread's select fail; because the
                    // selector is then closed, that thread exits without posting its own
                    // reconnect.
                    selector.close();
                    socketChannel.close();
                } catch (Exception e) {
                    WeloveLog.e(TAG, "connection close exception", e);
                }
                selector = null;
                socketChannel = null;

                notifyStateChanged(STATE_DISCONNECTED, type);

                // When a reconnect follows, the timers are cancelled only after a real close; the
                // TIME_OUT alarm for a positive delay is posted after this cancel, so it survives
                // it.
                if (reconnectDelay >= 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cancelAllTimers();
                        }
                    });
                }

                // The retry counters restart for the next connection.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        timeoutRetries = 0;
                        heartbeatRetries = 0;
                    }
                });

                // connect is posted to the main thread and then queued behind this task on the
                // executor, so it sees the nulled channel and opens a new one.
                if (reconnectDelay == 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            connect();
                        }
                    });
                } else if (reconnectDelay > 0) {
                    // 通过Timer触发重连操作
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            timer.scheduleAlarm(TIMER_ID_FOR_TIME_OUT, reconnectDelay);
                        }
                    });
                }
            }
        });
    }

    private void scheduleReconnect(long delay) {
        // Every reconnect path reports a network error; reset passes -1 to close without
        // reconnecting.
        closeChannel(delay, DETAIL_NETWORK_ERROR);
    }

    private void cancelAllTimers() {
        timer.cancelAlarm(TIMER_ID_FOR_TIME_OUT);
        timer.cancelAlarm(TIMER_ID_FOR_SHAKE_HANDS);
        timer.cancelAlarm(TIMER_ID_FOR_HEART_BEAT);
    }

    @Override
    public void disconnect() {
        // Queues a close without reconnect and then a connect; the single executor runs them in
        // that order, so this forces a fresh connection.
        reset();
        connect();
    }

    @Override
    public void reset() {
        scheduleReconnect(-1);
    }

    @Override
    public int getRetryCount() {
        // Returns the current state constant (disconnected, connecting or connected) as last set
        // by notifyStateChanged.
        return state;
    }

    @Override
    public int getStatus() {
        // Returns the detail code that came with the last state change.
        return stateDetail;
    }

    @Override
    public void send(final BasePacket packet) {
        // Each device-info send arms a 10 s handshake alarm and counts one attempt; once two are
        // unanswered, a third send is dropped and a reconnect in 15 s is arranged instead.
        if (packet.getCommand() == COMMAND_DEVICE_INFO) {
            timer.cancelAlarm(TIMER_ID_FOR_SHAKE_HANDS);
            if (timeoutRetries >= 2) {
                scheduleReconnect(15 * 1000);
                return;
            }

            timer.scheduleAlarm(TIMER_ID_FOR_SHAKE_HANDS, 10 * 1000);
            ++timeoutRetries;
        } else if (packet.getCommand() == COMMAND_HEARTBEAT_REQUEST) {
            timer.cancelAlarm(TIMER_ID_FOR_HEART_BEAT);
            if (heartbeatRetries >= 2) {
                scheduleReconnect(0);
                return;
            }
            long delayMillis = heartbeatRetries >= 1 ? 20 * 1000 : 2 * 60 * 1000;
            timer.scheduleAlarm(TIMER_ID_FOR_HEART_BEAT, delayMillis);
            ++heartbeatRetries;
        }

        // The write runs on the executor after the bookkeeping above, so counters and alarms are
        // set even if the channel turns out to be missing.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // With no channel, the packet is dropped and a connect is requested instead.
                if (socketChannel == null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            connect();
                        }
                    });
                    return;
                }

                try {
                    ByteBuffer byteBuffer = packetCodec.encode(packet);
                    if (byteBuffer != null) {
                        // A non-blocking write may take only part of the buffer, so this loops
                        // until every byte is out.
                        while (byteBuffer.hasRemaining()) {
                            socketChannel.write(byteBuffer);
                        }
                    }
                } catch (Exception e) {
                    // A write failure closes the channel and reconnects after 15 s.
                    WeloveLog.e(TAG, "send packet exception", e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            scheduleReconnect(15 * 1000);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs on the main thread for each packet the ReadThread decodes; updates the handshake and
     * heartbeat state, then hands the packet to the listeners for its command.
     */
    private void handleResponse(final BasePacket packet) {
        if (packet.getCommand() == COMMAND_DEVICE_INFO) {
            timer.cancelAlarm(TIMER_ID_FOR_SHAKE_HANDS);
            timeoutRetries = 0;
            // The codec must decode device-info replies as AuthResultPacket for this cast to hold.
            final AuthResultPacket authResultPacket = (AuthResultPacket) packet;
            if (authResultPacket.getResult() == 0) {
                // auth success
                timer.cancelAlarm(TIMER_ID_FOR_HEART_BEAT);
                // Acceptance starts the heartbeat cycle 2 min out, and only now is the connected
                // state reported.
                timer.scheduleAlarm(TIMER_ID_FOR_HEART_BEAT, 2 * 60 * 1000);
                notifyStateChanged(STATE_CONNECTED, DETAIL_UNKNOWN_ERROR);
            } else if (authResultPacket.getResult() == 1) {
                // auth failed
                closeChannel(-1, DETAIL_SERVER_ERROR);
            } else {
                // other results: reconnect later
                scheduleReconnect(15 * 1000);
            }
        } else if (packet.getCommand() == COMMAND_HEARTBEAT_REQUEST) {
            // Any heartbeat reply clears the pending count and moves the next heartbeat alarm 2
            // min out.
            timer.cancelAlarm(TIMER_ID_FOR_HEART_BEAT);
            heartbeatRetries = 0;
            timer.scheduleAlarm(TIMER_ID_FOR_HEART_BEAT, 2 * 60 * 1000);
        }

        // Listeners receive every packet, including handshake replies that have just led to a
        // close.
        dispatchPacket(packet);
    }

    @Override
    public void addHandler(short command, PacketListener listener) {
        List<PacketListener> listeners = packetListeners.get(command);
        if (listeners == null) {
            listeners = new LinkedList<PacketListener>();
            packetListeners.put(command, listeners);
        }

        listeners.add(listener);
    }

    @Override
    public void removeHandler(short command, PacketListener listener) {
        List<PacketListener> listeners = packetListeners.get(command);
        if (listeners == null) {
            return;
        }

        for (Iterator<PacketListener> iterator = listeners.iterator(); iterator.hasNext();) {
            PacketListener next = iterator.next();
            if (next == listener) {
                iterator.remove();
                break;
            }
        }

        if (listeners.size() <= 0) {
            packetListeners.remove(command);
        }
    }

    @Override
    public void sendAttachment(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    @Override
    public void cancelAttachment(ConnectionListener listener) {
        for (Iterator<ConnectionListener> iterator = connectionListeners.iterator(); iterator.hasNext();) {
            ConnectionListener next = iterator.next();
            if (next == listener) {
                iterator.remove();
                break;
            }
        }
    }

    private void dispatchPacket(BasePacket packet) {
        List<PacketListener> listeners = packetListeners.get(packet.getCommand());
        if (listeners == null) {
            return;
        }

        for (PacketListener listener : listeners) {
            // A listener that throws is logged, and the remaining listeners still receive the
            // packet.
            try {
                listener.onPacket(packet);
            } catch (Throwable e) {
                WeloveLog.e(TAG, "packet listener exception", e);
            }
        }
    }

    private void notifyStateChanged(final int state, final int type) {
        // Posted so that state, stateDetail and the listener calls happen on the main thread, in
        // the same order as the executor's other posts.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BinaryPushConnection.this.state = state;
                BinaryPushConnection.this.stateDetail = type;
                for (ConnectionListener listener : connectionListeners) {
                    try {
                        listener.onConnectionStateChanged(state, type);
                    } catch (Throwable e) {
                        WeloveLog.e(TAG, "connection listener exception", e);
                    }
                }
            }
        });
    }

    /**
     * Reads one connection's selector until an error, end of stream or a buffer that cannot grow;
     * packets are decoded here and handled on the main thread.
     */
    private class ReadThread extends Thread {
        private Selector selector;
        /**
         * Buffer capacities tried in turn; once the 256 KB buffer is full, growing fails and the
         * connection is restarted after 15 s.
         */
        private int[] bufferSizes = {
                4 * 1024,
                32 * 1024,
                80 * 1024,
                256 * 1024,
        };
        private int sizeIndex = 0;
        private ByteBuffer readBuffer;

        public ReadThread(Selector selector) {
            this.selector = selector;
            readBuffer = ByteBuffer.allocate(nextBufferSize());
            readBuffer.order(ByteOrder.BIG_ENDIAN);
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // select blocks until the socket is readable or the selector is woken or
                    // closed; a zero count just waits again.
                    int n = selector.select();
                    if (n == 0) {
                        continue;
                    }

                    Set<SelectionKey> keys = selector.selectedKeys();
                    for (Iterator<SelectionKey> iterator = keys.iterator(); iterator.hasNext();) {
                        SelectionKey key = iterator.next();
                        if (key.isReadable()) {
                            int lengthReserve = readBuffer.remaining();
                            // A full buffer is copied into the next larger one, keeping its byte
                            // order, before more is read; for example, 4 KB grows to 32 KB.
                            if (lengthReserve <= 0) {
                                int newLength = nextBufferSize();
                                if (newLength < 0) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scheduleReconnect(15 * 1000);
                                        }
                                    });
                                    return;
                                }

                                ByteBuffer largerBuffer = ByteBuffer.allocate(newLength);
                                readBuffer.flip();
                                largerBuffer.order(readBuffer.order());
                                largerBuffer.put(readBuffer);
                                readBuffer = largerBuffer;
                            }

                            SocketChannel sc = (SocketChannel) key.channel();
                            int readLength;
                            // leftSpace records the free space before reading, to tell afterwards
                            // whether any byte arrived; the read drains the socket until read
                            // returns 0 (nothing more for now) or -1 (end of stream).
                            int leftSpace = readBuffer.remaining();
                            while ((readLength = sc.read(readBuffer)) > 0);

                            // At end of stream, a 15 s reconnect is posted and the key loop is
                            // left; the thread itself ends once closeChannel closes the selector
                            // and select fails.
                            if (readLength < 0) {
                                // end of stream
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scheduleReconnect(15 * 1000);
                                    }
                                });
                                break;
                            }

                            // Only when bytes arrived: flip to read mode, decode packets until the
                            // codec returns null while posting each one, then compact so any bytes
                            // the codec left unread move to the front for the next read.
                            if ((readBuffer.remaining() < leftSpace)) {
                                readBuffer.flip();
                                BasePacket packet;
                                while (true) {
                                    packet = packetCodec.decode(readBuffer);
                                    if (packet != null) {
                                        final BasePacket finalPacket = packet;
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                handleResponse(finalPacket);
                                            }
                                        });
                                    }
                                    if (packet == null) {
                                        break;
                                    }
                                }
                                readBuffer.compact();
                            }
                        }
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                // Any exception ends the thread. It schedules a reconnect after 15 s unless
                // closeChannel closed this selector, which already handles any reconnect itself.
                WeloveLog.e(TAG, "read thread exit due to exception", e);
                if (!selector.isOpen()) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        scheduleReconnect(15 * 1000);
                    }
                });
            }
        }

        // 逐级增大缓冲区，超过最大值时返回-1
        private int nextBufferSize() {
            // Sizes run 4 KB, 32 KB, 80 KB and 256 KB; the constructor takes the first, so at most
            // three growths are possible.
            int res;
            if (sizeIndex < bufferSizes.length) {
                res = bufferSizes[sizeIndex++];
            } else {
                res = -1;
            }

            return res;
        }
    }
}
