/*
 * Calls BootReceiver.onReceive directly with a BOOT_COMPLETED intent and reads Robolectric's
 * record of started services. With an access token and a current user set, the receiver must start
 * PushService. With an empty session it must start nothing. The After step clears the shared
 * session so the login cannot carry into the logged-out test.
 */
package com.talvotro.welove.boot;

import android.app.Application;
import android.content.Intent;

import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * BOOT_COMPLETED restarts the push connection for a logged-in user only.
 */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    /**
     * The receiver gets the test application, so the services it starts are recorded on that
     * application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void bootStartsPushServiceForLoggedInUser() {
        UserSpaceData.getInstance().setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        UserSpaceData.getInstance().setCurUser(me);

        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void bootDoesNothingWhenLoggedOut() {
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        // getNextStartedService returns null when no service was started.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
