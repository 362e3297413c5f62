/*
 * Tests the feedback reply list: paging offsets, the loading views, and a retry after a failed
 * first page. Each test logs in user 7 against a fresh TestServer, answers the list path with
 * canned JSON, and waits for the adapter to fill, since replies arrive off the test's thread.
 * Paging is measured in items: a full first page of 20 makes the next request start at 20.
 */
package com.talvotro.welove.settings;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.register.Answers;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/**
 * The feedback replies load page by page; the next page starts after the items shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackListActivityTest {

    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
        Answers.logIn(7);
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void theNextPageStartsAfterTheLoadedOnes() throws Exception {
        StringBuilder page = new StringBuilder("{\"result\":1,\"feedbacks\":[");
        // Twenty entries fill one page, so the list treats more pages as possible and asks for the
        // next one.
        for (int i = 0; i < 20; i++) {
            page.append(i == 0 ? "" : ",").append("{\"content\":\"question ").append(i).append("\",\"reply\":\"answer\"}");
        }
        PathDispatcher.on(server).answer("v1/user/feedback/list", page.append("]}").toString());
        FeedBackListActivity activity = Robolectric.buildActivity(FeedBackListActivity.class).setup().get();
        String first = Answers.requestTo(server, "v1/user/feedback/list").getPath();
        // The first page starts at item 0 and asks for 20 items.
        assertTrue(first, first.contains("start=0") && first.contains("count=20"));
        final WeloveXRecyclerView list = activity.findViewById(R.id.rv_feedback_list);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() >= 20);

        // to the footer below the 20 items and the header above them
        list.scrollToPosition(list.getAdapter().getItemCount() + 1);
        // The scroll is applied on the main looper, so it is idled before the scroll state is
        // reported.
        ShadowLooper.idleMainLooper();
        // Reporting the idle state directly stands for the end of a fling, which is when the list
        // checks for the footer and asks for more.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);

        String next = Answers.requestTo(server, "v1/user/feedback/list").getPath();
        // The offset counts items already loaded, 0 + 20 = 20, not a page number.
        assertTrue(next, next.contains("start=20"));
    }

    @Test
    public void theLoadedListShowsWithoutTheLoadingViews() throws Exception {
        PathDispatcher.on(server).answer("v1/user/feedback/list",
                "{\"result\":1,\"feedbacks\":[{\"content\":\"question\",\"reply\":\"answer\"}]}");
        FeedBackListActivity activity = Robolectric.buildActivity(FeedBackListActivity.class).setup().get();
        final WeloveXRecyclerView list = activity.findViewById(R.id.rv_feedback_list);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() >= 1);
        ShadowLooper.idleMainLooper();

        // the loading panel's button and words went with the panel (they stood over the list at all times)
        assertTrue(list.isShown() && list.getHeight() > 0);
        // Neither the retry button nor its text may show once items are loaded.
        assertTrue(!activity.findViewById(R.id.loading_btn).isShown() && !activity.findViewById(R.id.loading_desc).isShown());
    }

    @Test
    public void theRetryButtonOfAFailedFirstPageLoadsTheList() throws Exception {
        // The dispatcher is kept so its answer can be swapped later; result 0 makes the first load
        // fail, which shows the retry button.
        PathDispatcher paths = PathDispatcher.on(server).answer("v1/user/feedback/list", "{\"result\":0}");
        FeedBackListActivity activity = Robolectric.buildActivity(FeedBackListActivity.class).setup().get();
        TestServer.waitFor(() -> activity.findViewById(R.id.loading_btn).isShown());

        // The answer is swapped before the tap, so the retry gets a good page.
        paths.answer("v1/user/feedback/list", "{\"result\":1,\"feedbacks\":[{\"content\":\"question\",\"reply\":\"answer\"}]}");
        activity.findViewById(R.id.loading_btn).performClick();
        final WeloveXRecyclerView list = activity.findViewById(R.id.rv_feedback_list);
        // The list must both hold the item and be shown, as the failure had hidden it.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() >= 1 && list.isShown());
    }
}
