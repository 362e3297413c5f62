/*
 * Stands in for the push server over a loopback TCP socket. The constructor binds a free port,
 * points the app's push settings at it and starts a daemon thread that accepts one client. That
 * thread answers the handshake and queues every other packet. The test thread drains the queue
 * through next and writes replies through ack and push, sharing one output stream under a lock.
 * connect must run before ack or push, because the output stream exists only once the app has
 * connected. Static helpers set up and tear down the paired session and start a service the app
 * asked for.
 */
package com.talvotro.welove.chat;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.dao.common.WeloveDBOpenHelper;
import com.talvotro.welove.push.binary.BinaryPushConnection;
import com.talvotro.welove.push.protocol.PushChannel;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The push TCP server on loopback, reached through the debug push address setting
 * (UserLocalSettings.setDebugPushUrl; the API base URL must not be the default one, TestServer sees
 * to that), with the push server list cached. It answers the handshake (20993) with success and keeps every other packet it gets.
 */
public final class FakePushServer {

    /** One packet the app sent: command and body (for 20996 the 2-byte meta length, JSON, data). */
    public static final class Packet {
        public final short command;
        public final byte[] body;

        Packet(short command, byte[] body) {
            this.command = command;
            this.body = body;
        }

        public JSONObject json() throws Exception {
            // Only 20996 bodies begin with the two-byte meta length, and their JSON is that many
            // bytes after it; other bodies are JSON in full. Bytes 0x01 0x2C give a length of 300.
            int skip = command == 20996 ? 2 : 0;
            int length = command == 20996 ? ((body[0] & 0xff) << 8 | (body[1] & 0xff)) : body.length;
            return new JSONObject(new String(body, skip, length, StandardCharsets.UTF_8));
        }
    }

    private final ServerSocket serverSocket;
    /**
     * Filled by the serve thread and drained by next on the test thread, hence a thread-safe
     * queue.
     */
    private final LinkedBlockingQueue<Packet> received = new LinkedBlockingQueue<>();
    /**
     * Volatile because the serve thread sets these on accept while the test thread reads them.
     */
    private volatile DataOutputStream out;
    private volatile Socket client;
    private PushChannel connection;

    public FakePushServer() throws IOException {
        // Port 0 asks the system for any free port, with a backlog of 5, on the loopback address
        // only.
        serverSocket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        UserLocalSettings settings = UserLocalSettings.getInstance();
        // These settings must be in place before the app connects, so that its connect reaches
        // this port without asking for a server list.
        settings.setDebugPushUrl("127.0.0.1:" + serverSocket.getLocalPort());
        // a fresh server list in the cache, so the connect asks no /v1/app/pushdns
        settings.setPushServerDnsInfo("{\"result\":1,\"pushServers\":[{\"ip\":\"127.0.0.1\",\"port\":"
                + serverSocket.getLocalPort() + ",\"weight\":1}]}");
        settings.setPushServerDnsInfoLastUpdateTime(System.currentTimeMillis());
        Thread thread = new Thread(this::serve, "fake-push-server");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        // Only one client is ever accepted. Closing the server socket or the client ends the loop
        // through the resulting IOException.
        try (Socket socket = serverSocket.accept()) {
            client = socket;
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                // A frame is a short command, an int body length and the body. Command 21011 has
                // no length or body, so the loop goes straight to the next command.
                short command = in.readShort();
                if (command == 21011) {
                    continue;
                }
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                if (command == 20993) {
                    // The handshake is answered at once with ret 0 and never queued, so next
                    // cannot return it.
                    write((short) 20993, null, "{\"ret\":0}");
                } else {
                    received.add(new Packet(command, body));
                }
            }
        } catch (IOException ignored) {
            // closed
        }
    }

    /**
     * Synchronized so that a handshake reply from the serve thread and an ack or push from the
     * test thread never interleave their bytes. A non-null code adds two bytes before the JSON and
     * to the length.
     */
    private synchronized void write(short command, Short code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        out.writeShort(command);
        out.writeInt(bytes.length + (code != null ? 2 : 0));
        if (code != null) {
            out.writeShort(code);
        }
        out.write(bytes);
        out.flush();
    }

    /** Opens the app's shared push connection the way PushService does and waits until it is authenticated. */
    public void connect() throws Exception {
        connection = BinaryPushConnection.acquire();
        connection.connect();
        // waitFor polls until getRetryCount() reads 2, and only then does connect return.
        com.talvotro.welove.TestServer.waitFor(() -> connection.getRetryCount() == 2);
    }

    /** The next packet of this command (waits up to 20 s, running the main looper meanwhile). */
    public Packet next(int command) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Packets of other commands taken here are dropped, so a later next call cannot find
            // them.
            Packet packet = received.poll(20, TimeUnit.MILLISECONDS);
            if (packet != null && packet.command == command) {
                return packet;
            }
            // Idling the main looper between polls lets the app's main-thread work proceed while
            // the test waits.
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no packet " + command + " reached the push server");
    }

    /** The server's response (21010) to a packet of type code. */
    public void ack(int code, String json) throws IOException {
        // A 21010 frame carries the acknowledged packet type as its two-byte code before the JSON.
        write((short) 21010, (short) code, json);
    }

    /** A packet the server pushes to the app (e.g. 20994 chat feed). */
    public void push(int command, String json) throws IOException {
        write((short) command, null, json);
    }

    /** A logged-in user 1 paired with user 2 in space 7. */
    public static void pairedSession() {
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        me.setUserName("小明");
        session.setCurUser(me);
        UserSpaceData.SpaceUser peer = new UserSpaceData.SpaceUser();
        peer.setUserId(2L);
        peer.setUserName("小红");
        session.setPeerUser(peer);
        session.setLoveSpaceId(7L);
        session.setVerifiedPhone("13800000000");
    }

    /**
     * Logs out and drops user 1's chat database: the app keeps the first test's context (and so its
     * database files) for the whole JVM.
     */
    public static void endSession() {
        // The database is removed through the context AppContextHolder holds, then the session is
        // cleared.
        AppContextHolder.getInstance().getContext().deleteDatabase(WeloveDBOpenHelper.getDbName(1L));
        UserSpaceData.getInstance().clearAll();
    }

    /**
     * Runs the service the app started last with the given action (the started-service list is read
     * up to it), the way the system would start it.
     */
    public static <T extends Service> ServiceController<T> startService(Class<T> type, String action) {
        Intent intent = null;
        // some senders start it on the context AppContextHolder keeps (the first test's application)
        for (Context context : new Context[] {RuntimeEnvironment.getApplication(), AppContextHolder.getInstance().getContext()}) {
            do {
                intent = shadowOf((Application) context.getApplicationContext()).getNextStartedService();
            } while (intent != null && !(type.getName().equals(intent.getComponent().getClassName()) && action.equals(intent.getAction())));
            if (intent != null) {
                break;
            }
        }
        if (intent == null) {
            throw new AssertionError("the app started no " + type.getSimpleName() + " with " + action);
        }
        // startCommand(0, 1) passes no flags and start id 1.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    public void shutdown() {
        // release runs only after connect acquired the shared connection, so acquire and release
        // stay paired.
        if (connection != null) {
            BinaryPushConnection.release();
        }
        try {
            // Closing both sockets unblocks the serve thread, which then ends on the resulting
            // IOException.
            serverSocket.close();
            if (client != null) {
                client.close();
            }
        } catch (IOException ignored) {
        }
    }
}
