/*
 * Runs the game settings screen against canned answers for switch/query and version/query, and
 * checks what it shows and what it sends back. setUp builds a session by hand with a token, user 1
 * and space 7. It keeps the PathDispatcher so that sent() can ask whether a path was requested.
 * tearDown stops the server and clears the session.
 */
package com.talvotro.welove.settings;

import android.view.View;
import android.widget.CompoundButton;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.cover2.GameCachePrefs;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Game settings: the sign-in reminder switches and the tree version follow the server, and a
 * switch the user flips is sent back in the same terms.
 */
@RunWith(RobolectricTestRunner.class)
public class SetGameActivityTest {

    private TestServer server;
    /**
     * Kept from setUp so sent() can look through the requests the server received.
     */
    private PathDispatcher paths;

    @Before
    public void setUp() {
        server = new TestServer();
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        session.setCurUser(me);
        session.setLoveSpaceId(7L);
        // the tree's reminder is off the way the screen itself sends "off"
        paths = PathDispatcher.on(server)
                .answer("switch/query", "{\"result\":1,\"settings\":[{\"type\":1,\"value\":1},{\"type\":2,\"value\":0}]}")
                .answer("version/query", "{\"result\":1,\"version\":1,\"valid\":1}");
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    /**
     * True when any received request's path contains part; the dispatcher answers null when none
     * does.
     */
    private boolean sent(String part) {
        return paths.sent(part) != null;
    }

    @Test
    public void remindSwitchesFollowTheServerAndAFlipIsSentBack() throws Exception {
        SetGameActivity activity = Robolectric.buildActivity(SetGameActivity.class).setup().get();
        final CompoundButton tree = activity.findViewById(R.id.set_game_lovetree_switch);
        CompoundButton house = activity.findViewById(R.id.set_game_house_switch);
        // Waits for both the query and the switch state, since the switch is set only after the
        // answer arrives; from these answers the tree switch ends up unchecked and the house
        // switch checked.
        TestServer.waitFor(() -> sent("switch/query") && !tree.isChecked());
        assertTrue(house.isChecked());

        tree.performClick();
        TestServer.waitFor(() -> sent("switch/set"));
        // The flip is sent with the switch's type and value in the same terms the query used.
        assertTrue(sent("switch/set?type=1&value=0"));
    }

    @Test
    public void treeVersionRowShowsAndSwitchingBackToTheOldTreeIsSaved() throws Exception {
        // Starts the stored status at 0, so the later 1 can only come from the version answer.
        GameCachePrefs.getInstance().setTreeVersionStatus(0);
        SetGameActivity activity = Robolectric.buildActivity(SetGameActivity.class).setup().get();
        final CompoundButton newTree = activity.findViewById(R.id.user_new_lovetree_switch);
        // The new-tree switch turns on only after version/query answers version 1 and valid 1.
        TestServer.waitFor(() -> newTree.isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_new_lovetree_layout).getVisibility());
        assertEquals(1, GameCachePrefs.getInstance().getTreeVersionStatus());

        newTree.performClick();
        // Polls the stored status back to 0 after the tap; the save request must carry version=0
        // and the switch must end unchecked.
        TestServer.waitFor(() -> GameCachePrefs.getInstance().getTreeVersionStatus() == 0);
        assertTrue(sent("version/save?version=0"));
        assertFalse(newTree.isChecked());
    }
}
