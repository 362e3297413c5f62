/*
 * Sends method calls on the coupling channel to CouplingFlutterActivity through
 * FlutterBaseActivityTest.call, as the page itself would. coupling_success must reload the space
 * through space/getInfo and start LaunchActivity. coupling_back must finish the activity with
 * result code 2000. The user starts unpaired, from Answers.logIn(0).
 */
package com.talvotro.welove.register;

import android.app.Activity;
import android.content.Intent;

import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.flutter.FlutterBaseActivityTest;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Flutter coupling page's channel: success reloads the space and relaunches, back leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class CouplingFlutterActivityTest {

    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
        Answers.logIn(0);
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void couplingSuccessReloadsTheSpaceAndRelaunches() throws Exception {
        // Space 9 has users 11 and 12; 11 is the logged-in user, so 12 (you) is expected as the
        // peer.
        PathDispatcher.on(server).answer("space/getInfo", "{\"result\":1,\"space\":{\"love_space_id\":9},"
                + "\"users\":[{\"user_id\":11},{\"user_id\":12,\"user_name\":\"you\"}]}");
        final CouplingFlutterActivity activity = Robolectric.buildActivity(CouplingFlutterActivity.class).setup().get();

        // The call has no arguments; its effect shows only in the next started activity and in the
        // session.
        FlutterBaseActivityTest.call(activity, "com.talvotro/coupling", "coupling_success", null);

        final Intent[] next = new Intent[1];
        // The reload and relaunch happen after an answer on another thread, so the test waits for
        // the start; the array carries the intent out of the lambda.
        TestServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LaunchActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(9L, UserSpaceData.getInstance().getLoveSpaceId());
        assertEquals("you", UserSpaceData.getInstance().getPeerUser().getUserName());
    }

    @Test
    public void couplingBackLeavesWithTheBackCode() {
        CouplingFlutterActivity activity = Robolectric.buildActivity(CouplingFlutterActivity.class).setup().get();

        FlutterBaseActivityTest.call(activity, "com.talvotro/coupling", "coupling_back", null);

        assertTrue(activity.isFinishing());
        // The cast picks the Activity shadow, which gives the result code that was set.
        assertEquals(2000, shadowOf((Activity) activity).getResultCode());
    }
}
