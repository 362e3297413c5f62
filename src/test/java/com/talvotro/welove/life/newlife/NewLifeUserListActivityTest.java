/*
 * Checks the user's two life lists against stubbed list endpoints. The published list is reached
 * by clicking the user center's published row, and the liked list is opened directly with its
 * section type extra. Each test waits for the first page's two feeds in the activity's feeds list,
 * read by reflection, then calls loadNextPage and inspects the next request's paging parameter.
 * Published paging sends the time of the last loaded post; liked paging sends how many posts are
 * loaded.
 */
package com.talvotro.welove.life.newlife;

import android.content.Intent;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.timeline.SpaceSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's life lists: the user center's rows open them; published posts page by the last
 * post's time, liked ones by count.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLifeUserListActivityTest {

    /**
     * Two feeds, newest first: the second's time, 1700000200, is the published list's next cursor,
     * and the count of two is the liked list's next begin value.
     */
    private static final String PAGE = "{\"result\":1,\"feeds\":[{\"feed_id\":301,\"title\":\"a\",\"time\":1700000300},"
            + "{\"feed_id\":302,\"title\":\"b\",\"time\":1700000200}]}";

    private SpaceSession space;

    @Before
    public void setUp() {
        space = new SpaceSession();
    }

    @After
    public void tearDown() {
        space.close();
    }

    /**
     * Builds the list activity straight from an intent, without the user center; the section
     * constant decides which endpoint it requests.
     */
    private NewLifeUserListActivity open(int section) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLifeUserListActivity.class)
                .putExtra(NewLifeUserListActivity.INTENT_KEY_SECTION_TYPE, section);
        return Robolectric.buildActivity(NewLifeUserListActivity.class, intent).setup().get();
    }

    @Test
    public void publishedPostsAreListedAndTheNextPageStartsAtTheLastPostsTime() throws Exception {
        space.answer("v5/bbs/feed/pub_list", PAGE);
        // reached from the user center's "published" row, which has room and its word
        NewLifeUserCenterActivity center = Robolectric.buildActivity(NewLifeUserCenterActivity.class).setup().get();
        // Runs pending main-looper work so the center's layout is measured before the row's height
        // is checked.
        ShadowLooper.idleMainLooper();
        View row = center.findViewById(R.id.ab_life_user_center_publish_layout);
        assertTrue(row.getHeight() > 0 && ViewText.find(row, "发布") != null);
        row.performClick();
        // The intent the row click started is replayed into a real activity so its requests reach
        // the stub.
        NewLifeUserListActivity activity = Robolectric.buildActivity(NewLifeUserListActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        RecordedRequest first = space.request("v5/bbs/feed/pub_list");
        assertTrue(first.getPath(), first.getPath().contains("time=0"));
        List<?> feeds = ReflectionHelpers.getField(activity, "feeds");
        TestServer.waitFor(() -> feeds.size() == 2);

        // Called by reflection; the same stubbed page answers again, so the list reaches four
        // items.
        ReflectionHelpers.callInstanceMethod(activity, "loadNextPage");
        RecordedRequest next = space.request("v5/bbs/feed/pub_list");
        // 1700000200 is the last feed's time, not the first's 1700000300, so the cursor comes from
        // the end of the loaded list.
        assertTrue(next.getPath(), next.getPath().contains("time=1700000200"));
        TestServer.waitFor(() -> feeds.size() == 4);
    }

    @Test
    public void likedPostsPageByTheCountAlreadyLoaded() throws Exception {
        space.answer("v5/bbs/mark/list", PAGE);
        NewLifeUserListActivity activity = open(NewLifeUserListActivity.SECTION_TYPE_LIKE);
        // The first request is taken off the queue so the next take returns the paging request.
        space.request("v5/bbs/mark/list");
        List<?> feeds = ReflectionHelpers.getField(activity, "feeds");
        TestServer.waitFor(() -> feeds.size() == 2);

        ReflectionHelpers.callInstanceMethod(activity, "loadNextPage");
        RecordedRequest next = space.request("v5/bbs/mark/list");
        // begin=2 equals the two feeds already loaded.
        assertTrue(next.getPath(), next.getPath().contains("begin=2"));
    }
}
