/*
 * Starts InviteHomeActivity for an unpaired user and answers its background requests by path.
 * space/getInfo gives the space, getInvitationCode the code status, and v1/app/popWindow a notice.
 * The first test sees a paired space and waits for LaunchActivity among all started activities.
 * The second sees status 1 and follows the expiry prompt to InviteActivity. The third first feeds
 * a push notice through PushDownstreamManager, so the home asks for the pop window. Answers are
 * handled off the main thread, so results are awaited with TestServer.waitFor.
 */
package com.talvotro.welove.register;

import android.content.Intent;

import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.connection.PushDownstreamManager;
import com.talvotro.welove.push.message.NotificationPacket;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The unpaired home polls the space and relaunches once the partner has joined.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteHomeActivityTest {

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
    public void aSpaceFoundOnResumeIsSavedAndTheAppRelaunches() throws Exception {
        // Space 9 with users 11 (the logged-in user) and 12 makes the space paired; the code
        // status is 0, unlike status 1 in the next test.
        PathDispatcher.on(server)
                .answer("space/getInfo", "{\"result\":1,\"space\":{\"love_space_id\":9,\"loveSpaceName\":\"us\"},"
                        + "\"users\":[{\"user_id\":11,\"user_name\":\"me\"},{\"user_id\":12,\"user_name\":\"you\"}]}")
                .answer("getInvitationCode", "{\"result\":1,\"status\":0}");
        final InviteHomeActivity activity = Robolectric.buildActivity(InviteHomeActivity.class).setup().get();

        final Intent[] next = new Intent[1];
        TestServer.waitFor(() -> {
            Intent started;
            // Every started activity is drained, because others may start before LaunchActivity;
            // only that one is kept.
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                if (LaunchActivity.class.getName().equals(started.getComponent().getClassName())) {
                    next[0] = started;
                }
            }
            return next[0] != null;
        });
        assertEquals(9L, UserSpaceData.getInstance().getLoveSpaceId());
        assertNotNull(UserSpaceData.getInstance().getPeerUser());
        assertEquals(12L, UserSpaceData.getInstance().getPeerUser().getUserId());
    }

    @Test
    public void anExpiredCodePromptsToCreateANewOne() throws Exception {
        // Space 0 keeps the user unpaired, and status 1 brings up the InviteCodeExpireDialog that
        // the test waits for.
        PathDispatcher.on(server)
                .answer("space/getInfo", "{\"result\":1,\"space\":{\"love_space_id\":0},\"users\":[{\"user_id\":11,\"user_name\":\"me2\"}]}")
                .answer("getInvitationCode", "{\"result\":1,\"status\":1}");
        final InviteHomeActivity activity = Robolectric.buildActivity(InviteHomeActivity.class).setup().get();

        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("InviteCodeExpireDialog") != null);
        // The OK view of the prompt dialog, looked up through Answers.inDialog.
        Answers.inDialog(activity,
                com.talvotro.welove.dialog.SimplePromptDialogFragment.class, R.id.tv_promot_ok).performClick();

        Intent started;
        boolean invite = false;
        // Every started activity is checked, since InviteActivity need not be the first one
        // started.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            invite |= started.getComponent() != null
                    && com.talvotro.welove.invite.InviteActivity.class.getName().equals(started.getComponent().getClassName());
        }
        assertEquals(true, invite);
        // the space's answer (the user's new name) may come after the code's
        TestServer.waitFor(() -> "me2".equals(UserSpaceData.getInstance().getCurUser().getUserName()));
        // The space answer's 0 leaves the user unpaired even after the new name was taken.
        assertEquals(0L, UserSpaceData.getInstance().getLoveSpaceId());
    }

    @Test
    public void aCustomNoticeAsksForThePopWindowAndShowsIt() throws Exception {
        // Kept in a variable, because the request is later read back through the dispatcher's
        // sent.
        PathDispatcher paths = PathDispatcher.on(server)
                .answer("space/getInfo", "{\"result\":1,\"space\":{\"love_space_id\":0},\"users\":[{\"user_id\":11}]}")
                .answer("v1/app/popWindow", "{\"result\":1,\"window_type\":1,\"title\":\"Qixi\",\"content\":\"A gift\"}");
        // The push cache is set up before the packet is handled.
        PushCache.create();
        // the acknowledgement of the notice starts the push connection: a closed port on this machine
        UserLocalSettings.getInstance().setDebugPushUrl("127.0.0.1:1");
        PushDownstreamManager push = new PushDownstreamManager();
        // A notification packet for user 11 with sub_type 3; that sub_type is expected later as a
        // query parameter of the popWindow request.
        push.onPacket(new NotificationPacket().fromJson(new JSONObject(
                "{\"id\":\"m1\",\"type\":20001,\"sub_type\":3,\"from\":0,\"to\":11,\"count\":1}")));
        // Lets the main-thread handling of the packet run before the manager is destroyed.
        ShadowLooper.idleMainLooper();
        push.destroy();

        // The home is started only after the notice has been handled, and it must still ask for
        // the pop window and show a SimpleConfirmDialogFragment.
        InviteHomeActivity activity = Robolectric.buildActivity(InviteHomeActivity.class).setup().get();
        TestServer.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> fragment instanceof SimpleConfirmDialogFragment));
        // sub_type=3 in the path ties the request to the packet above.
        assertTrue(paths.sent("v1/app/popWindow").getPath().contains("sub_type=3"));
    }
}
