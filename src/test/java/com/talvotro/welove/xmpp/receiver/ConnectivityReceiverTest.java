/*
 * Calls ConnectivityReceiver.onReceive directly with a connectivity-change intent and reads the
 * service it starts: when logged in, PushService gets the network-change action with
 * network_connected taken from the active network, and when logged out nothing starts. The session
 * is cleared after each test so a login does not carry over.
 */
package com.talvotro.welove.xmpp.receiver;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A connectivity change is handed to PushService with its connected flag.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        UserSpaceData.getInstance().clearAll();
    }

    private static void logIn() {
        UserSpaceData.getInstance().setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        UserSpaceData.getInstance().setCurUser(me);
    }

    private Intent receive() {
        new ConnectivityReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Null when the receiver started no service.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void networkChangeTellsPushServiceConnected() {
        logIn();

        Intent started = receive();

        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.talvotro.welove.push.service.network.change", started.getAction());
        // Robolectric's default active network is connected, so the flag is true without any
        // setup.
        assertTrue(started.getBooleanExtra("network_connected", false));
    }

    @Test
    public void lostNetworkIsReportedAsDisconnected() {
        logIn();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        // The default passed to getBooleanExtra is true, so the test passes only if false is
        // actually sent.
        assertFalse(receive().getBooleanExtra("network_connected", true));
    }

    @Test
    public void loggedOutChangeStartsNothing() {
        // With no login, the receiver starts nothing.
        assertNull(receive());
    }
}
