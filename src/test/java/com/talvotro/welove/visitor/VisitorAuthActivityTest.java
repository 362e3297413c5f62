/*
 * Checks the visitor permission screen: the stored level from get_auth is shown by its tick, and
 * tapping another choice sends set_auth with that choice's level, moves the tick and closes the
 * screen. The session and TestServer are set up before and torn down after each test.
 */
package com.talvotro.welove.visitor;

import android.view.View;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Who may visit our space: the stored choice is shown, and a new one is sent before the
 * screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorAuthActivityTest {

    private TestServer server;
    private PathDispatcher paths;

    @Before
    public void logIn() {
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        session.setCurUser(me);
        session.setLoveSpaceId(7L);
        server = new TestServer();
        paths = PathDispatcher.on(server);
    }

    @After
    public void logOut() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void storedChoiceIsShownAndANewOneIsSent() throws Exception {
        // auth_level 2 is shown as the friends-only row's tick, with the all row's tick hidden.
        paths.answer("v5/sweet/visitor/get_auth", "{\"result\":1,\"auth_level\":2}");
        VisitorAuthActivity activity = Robolectric.buildActivity(VisitorAuthActivity.class).setup().get();
        paths.request("v5/sweet/visitor/get_auth");
        TestServer.waitFor(() -> activity.findViewById(R.id.visitor_auth_friend_icon).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.visitor_auth_all_icon).getVisibility());
        // each choice a row a user reads and taps, its tick inside it
        View friends = activity.findViewById(R.id.visitor_auth_friend_layout);
        // A laid-out height and the row's label text show the choice is a real row, and the tick
        // being its direct child keeps it inside that row.
        assertTrue(friends.getHeight() > 0 && ViewText.find(friends, "仅QQ好友") != null);
        assertTrue(activity.findViewById(R.id.visitor_auth_friend_icon).getParent() == friends);

        activity.findViewById(R.id.visitor_auth_both_layout).performClick();
        // The both row sends level 4 as a query parameter of set_auth.
        assertEquals("4", paths.request("v5/sweet/visitor/set_auth").getRequestUrl().queryParameter("level"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.visitor_auth_both_icon).getVisibility());
        // The screen finishes after the choice is sent, so the wait ends on isFinishing.
        TestServer.waitFor(activity::isFinishing);
    }
}
