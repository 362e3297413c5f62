package com.talvotro.welove.push.thirdparty.tokenupload;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.talvotro.welove.TestServer;
import com.talvotro.welove.push.thirdparty.channel.vivo.PushMessageReceiverImpl;
import com.talvotro.welove.push.thirdparty.tokenupload.model.PushToken;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The vendor push token reaches the server and is kept, so an unchanged token isn't sent again.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenUploadServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
        ShadowBuild.setBrand("vivo");
        UserSpaceData.getInstance().setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(3L);
        UserSpaceData.getInstance().setCurUser(me);
        PushTokenStore.getInstance().clearToken();
    }

    @After
    public void tearDown() {
        PushTokenStore.getInstance().clearToken();
        UserSpaceData.getInstance().clearAll();
        server.shutdown();
    }

    @Test
    public void vivoRegIdIsUploadedAndKept() throws Exception {
        new PushMessageReceiverImpl().onReceiveRegId(app, "vivo-reg-1");
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(PushTokenUploadService.class.getName(), upload.getComponent().getClassName());

        server.answer("{\"result\":1}");
        Robolectric.buildService(PushTokenUploadService.class, upload).create().startCommand(0, 1);

        RecordedRequest request = server.request();
        assertTrue(request.getPath(), request.getPath().contains("/v1/push/token/register"));
        String sent = request.getPath() + request.getBody().readUtf8();
        assertTrue(sent, sent.contains("vivo-reg-1"));
        TestServer.waitFor(() -> PushTokenStore.getInstance().getToken() != null);
        assertEquals("vivo-reg-1", PushTokenStore.getInstance().getToken().getToken());
        assertEquals(6, PushTokenStore.getInstance().getToken().getType());

        // the same token again within a day: nothing to send
        new PushMessageReceiverImpl().onReceiveRegId(app, "vivo-reg-1");
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void foregroundNotificationHasAChannel() {
        new PushMessageReceiverImpl().onReceiveRegId(app, "vivo-reg-3");
        server.answer("{\"result\":1}");
        PushTokenUploadService service = Robolectric.buildService(PushTokenUploadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();

        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotNull(shown.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(shown.getChannelId()));
    }

    @Test
    public void tokenOfAnotherVendorIsNotUploaded() {
        PushToken xiaomi = new PushToken();
        xiaomi.setToken("mi-1");
        xiaomi.setType(3);

        PushTokenUploadManager.getInstance().upload(xiaomi);

        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void failedUploadIsRetriedAfterFiveSeconds() throws Exception {
        new PushMessageReceiverImpl().onReceiveRegId(app, "vivo-reg-2");
        server.answer("{\"result\":0}").answer("{\"result\":1}");

        Robolectric.buildService(PushTokenUploadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        server.request();
        assertNull(PushTokenStore.getInstance().getToken());
        long failedAt = System.currentTimeMillis();
        RecordedRequest retry = null;
        // the failure reaches the service on the main thread, which then waits 5 s to send again
        while (retry == null && System.currentTimeMillis() - failedAt < 25_000) {
            ShadowLooper.idleMainLooper();
            retry = server.server.takeRequest(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull("retried", retry);
        assertTrue(System.currentTimeMillis() - failedAt >= 4000);
        TestServer.waitFor(() -> PushTokenStore.getInstance().getToken() != null);
        assertEquals("vivo-reg-2", PushTokenStore.getInstance().getToken().getToken());
    }
}
