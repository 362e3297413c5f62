/*
 * Robolectric test of the chat history search and of the history screen that a result opens. setUp
 * seeds three text rows one minute apart, alternating the author between users 1 and 2, and gives
 * both users avatar addresses on the local server. The test types into the search box, forces
 * layouts until result rows appear, then checks their order, their layout, the intent a row
 * starts, and the no-result message.
 */
package com.talvotro.welove.mvp.mainchat.history;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.chat.FakePushServer;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.pair.feed.FeedItemGenerator;
import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search finds the text messages holding the typed words, newest first, and a result
 * opens the history at that message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryActivityTest {

    /**
     * Serves the avatar addresses; created in setUp and shut down in tearDown.
     */
    private TestServer server;

    @Before
    public void setUp() {
        FakePushServer.pairedSession();
        server = new TestServer();
        // the server gives every user an avatar address
        UserSpaceData.getInstance().getCurUser().setHeadUrl(server.server.url("/me.png").toString());
        UserSpaceData.getInstance().getPeerUser().setHeadUrl(server.server.url("/ta.png").toString());
        String[] texts = {"晚安宝贝", "早安", "晚饭吃啥"};
        List<PairOrder> feeds = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            // Each row is one minute later than the one before. For example, i = 2 gives
            // 1700000000000 + 120000.
            long time = 1700000000000L + i * 60000L;
            // An even i gives user 1 and an odd i gives user 2, so c0 and c2 are one's own and c1
            // is the partner's.
            PairOrder feed = FeedItemGenerator.buildSimpleFeed(10 + i, i % 2 == 0 ? 1L : 2L, "c" + i, 7, texts[i], 3, 0, time, 0);
            feed.setCreateTime(time);
            feeds.add(feed);
        }
        // All three rows must insert; the returned list's size confirms it.
        assertEquals(3, new ChatFeedDao().insertChatFeeds(feeds).size());
    }

    @After
    public void tearDown() {
        server.shutdown();
        FakePushServer.endSession();
    }

    @Test
    public void searchListsMatchingTextsAndOpensTheHistoryAtOne() throws Exception {
        ChatHistoryActivity activity = Robolectric.buildActivity(ChatHistoryActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).append("晚");
        View results = activity.findViewById(R.id.rv_search_result);
        List<View> rows = new ArrayList<>();
        TestServer.waitFor(() -> {
            // Each poll forces a measure and layout at 1080 x 1920, so rows exist and have
            // positions before they are counted.
            results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            results.layout(0, 0, 1080, 1920);
            // Cleared on each poll so that rows from an earlier pass are not counted twice.
            rows.clear();
            collect(results, R.id.context, rows);
            return rows.size() > 0;
        });
        assertEquals(2, rows.size());
        // Newest first: c2, at +120000 ms, comes before c0, at +0.
        assertEquals("晚饭吃啥", ((TextView) rows.get(0)).getText().toString());
        assertEquals("晚安宝贝", ((TextView) rows.get(1)).getText().toString());
        // one readable row: the text beside the avatar, not stacked under it
        View avatar = ((View) rows.get(0).getParent().getParent()).findViewById(R.id.avatar);
        int[] at = new int[2];
        int[] head = new int[2];
        rows.get(0).getLocationOnScreen(at);
        avatar.getLocationOnScreen(head);
        assertTrue(avatar.getHeight() > 0 && at[0] >= head[0] + avatar.getWidth() && at[1] < head[1] + avatar.getHeight());

        // The second result is "晚安宝贝". Its clickable ancestor is found by walking up the parents.
        View row = rows.get(1);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowseChatHistoryActivity4Search.class.getName(), browse.getComponent().getClassName());
        // The started intent must say where to open the history through "feed_time".
        assertTrue(browse.hasExtra("feed_time"));
        // its bar holds the back button and the title in one row; the list lies on the chat background
        BrowseChatHistoryActivity4Search history = Robolectric.buildActivity(BrowseChatHistoryActivity4Search.class, browse).setup().get();
        View back = history.findViewById(R.id.rl_back);
        View title = history.findViewById(R.id.tv_title);
        // The title's left edge must be right of the back button's right edge, and its top above
        // the button's bottom, so both sit in one row.
        assertTrue(title.getLeft() >= back.getRight() && title.getTop() < back.getBottom());
        View list = history.findViewById(R.id.xrv_chat_history_list);
        assertTrue(list.getHeight() > 0 && history.findViewById(R.id.history_feed_list_container).getHeight() >= list.getHeight());

        ((EditText) activity.findViewById(R.id.et_search)).setText("晚安晚饭");
        TextView none = activity.findViewById(R.id.tv_search_no_result);
        TestServer.waitFor(() -> results.getVisibility() == View.GONE);
        assertTrue(none.getText().toString().contains("\"晚安晚饭\""));
    }

    /**
     * Depth first, with each view checked before its children, so matches come back in layout
     * order.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
