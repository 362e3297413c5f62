package com.talvotro.welove.push.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talvotro.welove.TestServer;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push service opens its socket to the push server and authenticates with the session's token.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private TestServer rest;
    private ServerSocket pushServer;
    private ServiceController<PushService> service;

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        UserSpaceData.getInstance().clearAll();
        pushServer.close();
        rest.shutdown();
    }

    /** A logged-in user's push service, started the way BootReceiver starts it, against a local push server. */
    private void startService() throws Exception {
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("tok-9");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(5L);
        session.setCurUser(me);
        // the badge store of this user, as the main screen makes it after a sign-in
        PushCache.create();
        // a server other than the default one: the push host is the debug "host:port" setting
        rest = new TestServer();
        // the server list is asked first (/v1/app/pushdns) even when the debug host is used
        rest.answer("{\"result\":1}");
        pushServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        pushServer.setSoTimeout(20000);
        UserLocalSettings.getInstance().setDebugPushUrl("127.0.0.1:" + pushServer.getLocalPort());

        service = Robolectric.buildService(PushService.class,
                new Intent(RuntimeEnvironment.getApplication(), PushService.class)).create().startCommand(0, 1);
    }

    @Test
    public void serviceConnectsToPushServerAndSendsTheDeviceAuthPacket() throws Exception {
        startService();

        Socket socket = pushServer.accept();
        socket.setSoTimeout(5000);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        // the handshake is posted to the main thread once the socket is connected
        TestServer.waitFor(() -> in.available() >= 6);
        assertEquals(20993, in.readShort());
        byte[] json = new byte[in.readInt()];
        in.readFully(json);
        String auth = new String(json, "UTF-8");
        assertTrue(auth, auth.contains("\"t\":\"tok-9\""));

        // the server pushes a notice: the app acknowledges it and posts a system notification
        byte[] notice = ("{\"id\":\"n1\",\"type\":18001,\"from\":0,\"to\":5,\"flag\":1,\"count\":1,"
                + "\"desc\":\"Your feedback has a reply\"}").getBytes("UTF-8");
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeShort(20995);
        out.writeInt(notice.length);
        out.write(notice);
        out.flush();
        TestServer.waitFor(() -> in.available() >= 6);
        assertEquals(21010, in.readShort());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        TestServer.waitFor(() -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if ("Your feedback has a reply".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                    return true;
                }
            }
            return false;
        });
        socket.close();
    }

    @Test
    public void theServiceGoesToTheForegroundOnAChannelThatExists() throws Exception {
        startService();

        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel(shown.getChannelId()));
    }
}
