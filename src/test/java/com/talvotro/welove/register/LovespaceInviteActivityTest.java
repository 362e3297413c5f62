/*
 * Drives the invite screen under Robolectric against a local mock server. Each test scripts one
 * server reply with PathDispatcher, opens the screen with a single serialized inviter, and clicks
 * a button found by its label. It then checks the recorded request, the next started activity and
 * the shared UserSpaceData singleton. setUp logs in through Answers, and tearDown clears the
 * singleton so its state does not carry into the next test in the same JVM.
 */
package com.talvotro.welove.register;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An invited user accepts one inviter (the space the server opens routes to the launch screen)
 * or refuses one (back to the launch screen, unpaired); both send the inviter's openid.
 */
@RunWith(RobolectricTestRunner.class)
public class LovespaceInviteActivityTest {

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

    /**
     * Depth-first search of the view tree for the first Button whose text equals the label.
     * contentEquals compares against whatever CharSequence getText returns, which need not be a
     * String. Returns null when no Button matches, and the callers assert against that.
     */
    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds the intent for an invited user: invite_type 1 and a one-element inviter list. The
     * inviter's openid qq-you is what both tests later expect in the request query as
     * inviter_openid=qq-you. An ArrayList is used because putExtra needs a Serializable list.
     */
    private static LovespaceInviteActivity invitedBy12() {
        Users inviter = new Users();
        inviter.setUserId(12L);
        inviter.setUserName("you");
        inviter.setOpenid("qq-you");
        ArrayList<Users> inviters = new ArrayList<>();
        inviters.add(inviter);
        Intent intent = new Intent().putExtra("invite_type", 1).putExtra("inviters", inviters);
        return Robolectric.buildActivity(LovespaceInviteActivity.class, intent).setup().get();
    }

    @Test
    public void acceptingAnInviterOpensTheSpace() throws Exception {
        PathDispatcher.on(server).answer("acceptInvite", "{\"result\":1,\"love_space_id\":9}");
        final LovespaceInviteActivity activity = invitedBy12();

        Button accept = find(activity.getWindow().getDecorView(), "接受");
        assertNotNull(accept);
        accept.performClick();

        RecordedRequest request = Answers.requestTo(server, "acceptInvite");
        assertTrue(request.getPath(), request.getPath().contains("inviter_openid=qq-you"));
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        final Intent[] next = new Intent[1];
        // The server's reply is handled after the click returns, so the test polls until an
        // activity start is recorded.
        TestServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LaunchActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(9L, UserSpaceData.getInstance().getLoveSpaceId());
    }

    @Test
    public void refusingAnInviterGoesBackUnpaired() throws Exception {
        PathDispatcher.on(server).answer("refuseInvite", "{\"result\":1}");
        // Marks the account with haveSpace -2 before the screen opens, so the final assertion
        // shows that refusing resets it to 0.
        UserSpaceData.getInstance().setHaveSpace(-2);
        final LovespaceInviteActivity activity = invitedBy12();

        Button refuse = find(activity.getWindow().getDecorView(), "拒绝");
        assertNotNull(refuse);
        refuse.performClick();

        RecordedRequest request = Answers.requestTo(server, "refuseInvite");
        assertTrue(request.getPath(), request.getPath().contains("inviter_openid=qq-you"));
        final Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LaunchActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(0, UserSpaceData.getInstance().getHaveSpace());
    }
}
