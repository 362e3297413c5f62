package com.talvotro.welove.mvp.maintimeline.timeline.v2;

import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.mvp.maintimeline.MainTimelineActivity;
import com.talvotro.welove.timeline.SpaceSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The v2 timeline (job 70): MainTimelineActivity's timeline tab loads the full feed list and pages on.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelinePresenterTest {

    private SpaceSession space;

    @Before
    public void setUp() {
        space = new SpaceSession();
    }

    @After
    public void tearDown() {
        space.close();
    }

    private static String page(long firstId, int n) {
        StringBuilder feeds = new StringBuilder();
        for (int i = 0; i < n; i++) {
            feeds.append(i == 0 ? "" : ",").append("{\"feed_id\":").append(firstId + i)
                    .append(",\"feed_type\":19,\"user_id\":1,\"text\":\"t").append(i)
                    .append("\",\"time\":\"2026-01-0").append(1 + i % 9).append(" 10:00:00\"}");
        }
        return "{\"result\":1,\"feeds\":[" + feeds + "]}";
    }

    @Test
    public void timelineTabShowsTheServerFeedsAndLoadsTheNextPageFromTheirCount() throws Exception {
        space.answer("feed/list/full?start=0", page(100, 3)).answer("feed/list/full?start=3", page(200, 2));
        MainTimelineActivity activity = Robolectric.buildActivity(MainTimelineActivity.class).setup().get();
        RecordedRequest first = space.request("v5/timeline/feed/list/full");
        assertTrue(first.getPath(), first.getPath().contains("start=0&count=20"));

        TimelineFragmentV2 fragment = (TimelineFragmentV2) activity.getSupportFragmentManager().findFragmentByTag("timeline");
        TimelineFeedRVAdapter adapter = ReflectionHelpers.getField(fragment, "feedAdapter");
        View placeholder = fragment.getView().findViewById(R.id.rl_placeholder);
        TestServer.waitFor(() -> placeholder.getVisibility() == View.GONE);
        assertEquals(3, adapter.getItemCount() - 1);

        ((TimelinePresenter) ReflectionHelpers.getField(fragment, "presenter")).refreshFeeds();
        RecordedRequest next = space.request("v5/timeline/feed/list/full");
        assertTrue(next.getPath(), next.getPath().contains("start=3&count=20"));
        TestServer.waitFor(() -> adapter.getItemCount() - 1 == 5);
    }
}
