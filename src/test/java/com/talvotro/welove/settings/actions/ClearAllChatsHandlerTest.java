/*
 * Tests the clear-all-chats action started from SetChatHistoryActivity against a local server,
 * with a paired session from FakePushServer. setUp puts two feeds, with cids mine and theirs, into
 * the chat database. clearAndConfirm opens the screen, taps clear and then taps OK in the dialog
 * it shows. One test answers the delete with result 1 and expects the database to be empty. The
 * other answers 0 and expects both feeds to stay.
 */
package com.talvotro.welove.settings.actions;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.chat.FakePushServer;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.pair.feed.FeedItemGenerator;
import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.settings.SetChatHistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Clearing all chats deletes them on the server and then wipes the local chat database; a
 * refused delete keeps the local history.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearAllChatsHandlerTest {

    private TestServer server;
    private ChatFeedDao dao;

    @Before
    public void setUp() {
        FakePushServer.pairedSession();
        server = new TestServer();
        dao = new ChatFeedDao();
        List<PairOrder> feeds = new ArrayList<>();
        feeds.add(FeedItemGenerator.buildSimpleFeed(11, 1L, "mine", 7, "a", 3, 0, 1700000000000L, 0));
        feeds.add(FeedItemGenerator.buildSimpleFeed(12, 2L, "theirs", 7, "b", 3, 0, 1700000001000L, 0));
        feeds.get(1).setCreateTime(1700000001000L);
        // The insert must return two entries, so the later count of 0 or 2 comes from the clear
        // alone.
        assertEquals(2, dao.insertChatFeeds(feeds).size());
    }

    @After
    public void tearDown() {
        server.shutdown();
        // Ends the paired session that setUp started.
        FakePushServer.endSession();
    }

    private void clearAndConfirm() {
        SetChatHistoryActivity activity = Robolectric.buildActivity(SetChatHistoryActivity.class).setup().get();
        activity.findViewById(R.id.clean_chat_list).performClick();
        // Runs the posted work so the confirmation fragment and its dialog exist before the
        // search.
        ShadowLooper.idleMainLooper();
        Dialog dialog = null;
        // If several DialogFragments are present, the last one found is the dialog used.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                dialog = ((DialogFragment) fragment).getDialog();
            }
        }
        assertNotNull("asks before clearing", dialog);
        // performClick returns true only when the OK button has a click listener, so this also
        // checks that the button is wired.
        assertTrue(dialog.findViewById(R.id.tv_confirm_ok).performClick());
    }

    @Test
    public void confirmedClearDeletesOnTheServerThenLocally() throws Exception {
        PathDispatcher paths = PathDispatcher.on(server).answer("/v1/ugc/deleteAll", "{\"result\":1}");
        clearAndConfirm();

        paths.request("/v1/ugc/deleteAll");
        // Waits on one cid first, then counts every feed over all times, from epoch 0 to
        // Long.MAX_VALUE.
        TestServer.waitFor(() -> dao.getChatFeedByCid("mine") == null);
        assertEquals(0, dao.getFeedCountBetween(new Date(0), new Date(Long.MAX_VALUE)));
    }

    @Test
    public void refusedDeleteKeepsTheLocalHistory() throws Exception {
        PathDispatcher paths = PathDispatcher.on(server).answer("/v1/ugc/deleteAll", "{\"result\":0}");
        clearAndConfirm();
        paths.request("/v1/ugc/deleteAll");
        // There is no state change to wait for, so this idles the looper for a second, sleeps for
        // background work and idles again; a local delete would have run by the time of the count.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();

        assertEquals(2, dao.getFeedCountBetween(new Date(0), new Date(Long.MAX_VALUE)));
    }
}
