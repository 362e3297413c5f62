/*
 * Tests the v2 timeline tab of MainTimelineActivity. A SpaceSession serves paged feed JSON made by
 * page() and photos(). open() starts the screen on one reply and returns the timeline fragment
 * once feeds are shown. The tests read the private adapter, presenter and feed list by reflection
 * to check paging offsets, per-feed gallery starts, layouts and date headers, deletion, the
 * failed-load retry, row and gallery layout, and cover reloads. The choreographer stays paused, so
 * the endless header slideshow only advances through SpaceSession.waitFrames.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maintimeline.MainTimelineActivity;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.gallery.TimelineGalleryActivity;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5;
import com.talvotro.welove.timeline.SpaceSession;
import com.talvotro.welove.timeline.TimelineCoverStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The v2 timeline: MainTimelineActivity's timeline tab loads the full feed list and pages on.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelinePresenterTest {

    private SpaceSession space;

    @Before
    public void setUp() {
        // the header's slideshow animates without end: frames run only as waitFrames moves the clock
        ShadowChoreographer.setPaused(true);
        // Created after the choreographer is paused, so no frame runs before a test waits for one.
        space = new SpaceSession();
    }

    @After
    public void tearDown() {
        space.close();
    }

    /**
     * Builds n feeds of type 19 with ids firstId to firstId+n-1 and dates cycling through days 1
     * to 9 by i % 9. For example, page(100, 3) gives ids 100, 101 and 102 on January 1, 2 and 3.
     */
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
        // The second page is answered at start=3, which is only reached if the next offset is the
        // three feeds the first page returned.
        space.answer("feed/list/full?start=0", page(100, 3)).answer("feed/list/full?start=3", page(200, 2));
        MainTimelineActivity activity = Robolectric.buildActivity(MainTimelineActivity.class).setup().get();
        RecordedRequest first = space.request("v5/timeline/feed/list/full");
        // The first load starts at 0 and asks for 20 feeds.
        assertTrue(first.getPath(), first.getPath().contains("start=0&count=20"));

        TimelineFragmentV2 fragment = (TimelineFragmentV2) activity.getSupportFragmentManager().findFragmentByTag("timeline");
        TimelineFeedRVAdapter adapter = ReflectionHelpers.getField(fragment, "feedAdapter");
        View placeholder = fragment.getView().findViewById(R.id.rl_placeholder);
        // The placeholder hides once the feeds are bound, so the count below is checked only after
        // that.
        SpaceSession.waitFrames(() -> placeholder.getVisibility() == View.GONE);
        // The adapter has one more row than there are feeds (the header), so 3 feeds give a count
        // of 4.
        assertEquals(3, adapter.getItemCount() - 1);

        ((TimelinePresenter) ReflectionHelpers.getField(fragment, "presenter")).loadMoreFeeds();
        RecordedRequest next = space.request("v5/timeline/feed/list/full");
        assertTrue(next.getPath(), next.getPath().contains("start=3&count=20"));
        // 3 + 2 feeds means the second page was appended after the first, not put in its place.
        SpaceSession.waitFrames(() -> adapter.getItemCount() - 1 == 5);
    }

    @Test
    public void theTimelineTabIsBackAfterTheScreenIsRecreated() throws Exception {
        space.answer("feed/list/full?start=0", page(100, 1));
        Bundle state = new Bundle();
        // Saves the first activity's state into the bundle, and the second activity is set up from
        // it. A non-null parent shows that the restored timeline fragment's view was attached
        // again.
        Robolectric.buildActivity(MainTimelineActivity.class).setup().saveInstanceState(state);
        MainTimelineActivity again = Robolectric.buildActivity(MainTimelineActivity.class).setup(state).get();
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag("timeline").getView().getParent());
    }

    private static String photos(int n) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Gives photo ids 1 to n; photos(3) gives three photo objects.
            list.append(i == 0 ? "" : ",").append("{\"photo_id\":").append(i + 1).append("}");
        }
        return "[" + list + "]";
    }

    private TimelineFragmentV2 open(String json) throws Exception {
        space.answer("feed/list/full?start=0", json);
        MainTimelineActivity activity = Robolectric.buildActivity(MainTimelineActivity.class).setup().get();
        space.request("v5/timeline/feed/list/full");
        TimelineFragmentV2 fragment = (TimelineFragmentV2) activity.getSupportFragmentManager().findFragmentByTag("timeline");
        TimelineFeedRVAdapter adapter = ReflectionHelpers.getField(fragment, "feedAdapter");
        // More than one row means at least one feed is bound besides the extra row.
        SpaceSession.waitFrames(() -> adapter.getItemCount() > 1);
        return fragment;
    }

    private static List<TimelineFeedListV5.FeedsBean> shown(TimelineFragmentV2 fragment) {
        // Reads the adapter's own list, so deletions are seen as the adapter holds them.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "feedAdapter"), "feeds");
    }

    @Test
    public void feedsGetGalleryStartsLayoutsAndDateHeadersAcrossThePage() throws Exception {
        List<TimelineFeedListV5.FeedsBean> feeds = shown(open("{\"result\":1,\"feeds\":["
                + "{\"feed_id\":1,\"feed_type\":19,\"time\":\"2026-01-02 10:00:00\",\"photos_v5\":" + photos(3) + "},"
                + "{\"feed_id\":2,\"feed_type\":19,\"time\":\"2026-01-02 08:00:00\"},"
                + "{\"feed_id\":3,\"feed_type\":19,\"time\":\"2025-12-31 09:00:00\",\"photos_v5\":" + photos(1) + "},"
                + "{\"feed_id\":4,\"feed_type\":20,\"time\":\"2025-12-31 08:00:00\"},"
                + "{\"feed_id\":5,\"feed_type\":7,\"time\":\"bad\"}]}"));

        assertEquals(5, feeds.size());
        // Each start is the one before plus the earlier feed's photo count, and a feed without
        // photos counts as one: 0, 0+3, 3+1, 4+1 and 5+1.
        int[] galleryStarts = {0, 3, 4, 5, 6};
        // Feeds with 3, 0 and 1 photos get layouts 3, 1 and 2; the type 20 feed gets 4, and the
        // type 7 feed with a bad time gets -1.
        int[] layouts = {3, 1, 2, 4, -1};
        // Headers go on the first feed and on the first feed of 2025-12-31, where both the year
        // and the day change. Feeds on the same day as the one before get none, and the bad time
        // gets none.
        boolean[] yearHeaders = {true, false, true, false, false};
        boolean[] dayHeaders = {true, false, true, false, false};
        for (int i = 0; i < 5; i++) {
            assertEquals("gallery start of feed " + i, galleryStarts[i], feeds.get(i).getGalleryPos());
            assertEquals("layout of feed " + i, layouts[i], feeds.get(i).getLayoutType());
            assertEquals("year header of feed " + i, yearHeaders[i], feeds.get(i).isShowYearFlag());
            assertEquals("day header of feed " + i, dayHeaders[i], feeds.get(i).isShowDayFlag());
        }
    }

    @Test
    public void deletedFeedLeavesTheListAndTheNextPageOffset() throws Exception {
        space.answer("v1/timeline/feed/delete", "{\"result\":1}");
        TimelineFragmentV2 fragment = open(page(100, 3));
        TimelinePresenter presenter = ReflectionHelpers.getField(fragment, "presenter");

        // Deletes the middle feed of ids 100, 101 and 102.
        presenter.deleteFeed(101);
        RecordedRequest delete = space.request("v1/timeline/feed/delete");
        assertTrue(delete.getPath(), delete.getPath().contains("feed_id=101"));
        SpaceSession.waitFrames(() -> shown(fragment).size() == 2);
        assertFalse(shown(fragment).get(0).getFeedId() == 101 || shown(fragment).get(1).getFeedId() == 101);

        presenter.loadMoreFeeds();
        RecordedRequest next = space.request("v5/timeline/feed/list/full");
        // After the deletion the next page starts at 2, the number of feeds now held, not the 3
        // first loaded.
        assertTrue(next.getPath(), next.getPath().contains("start=2&count=20"));
    }

    @Test
    public void failedLoadAfterTheLastFeedWasDeletedOffersTheRetryTap() throws Exception {
        space.answer("v1/timeline/feed/delete", "{\"result\":1}");
        TimelineFragmentV2 fragment = open(page(100, 1));
        TimelinePresenter presenter = ReflectionHelpers.getField(fragment, "presenter");
        presenter.deleteFeed(100);
        // the empty timeline's placeholder has no tap
        View tap = fragment.getView().findViewById(R.id.tv_click);
        // Deleting the only feed empties the list, and the empty placeholder keeps its tap view
        // hidden.
        SpaceSession.waitFrames(() -> shown(fragment).isEmpty() && tap.getVisibility() == View.GONE);

        // From here every request gets a 500, so the reload below fails.
        space.server.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(500);
            }
        });
        presenter.loadFeeds();

        // A failed load shows the tap view even though the list was already empty.
        SpaceSession.waitFrames(() -> tap.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFeedRowShowsInTheListAndItsPhotoOpensInTheGallery() throws Exception {
        TimelineFragmentV2 fragment = open("{\"result\":1,\"feeds\":[{\"feed_id\":1,\"feed_type\":19,\"user_id\":1,\"text\":\"hi\","
                + "\"time\":\"2026-01-02 10:00:00\",\"photos_v5\":[{\"photo_id\":1,\"main_url\":[\"http://127.0.0.1:9/p.jpg\"]}]}]}");
        View list = fragment.getView().findViewById(R.id.rv_feeds);
        SpaceSession.waitFrames(() -> list.findViewById(R.id.iv_feed_photo) != null);
        View photo = list.findViewById(R.id.iv_feed_photo);
        // The photo must be laid out taller than 100 px; the message gives both heights if it is
        // not.
        assertTrue("list " + list.getHeight() + " px, photo " + photo.getHeight() + " px", photo.getHeight() > 100);

        photo.performClick();
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        // The click's intent builds the gallery, so the gallery gets exactly the extras the row
        // passed.
        TimelineGalleryActivity gallery = Robolectric.buildActivity(TimelineGalleryActivity.class, next).setup().get();
        SpaceSession.waitFrames(() -> gallery.findViewById(R.id.iv_gallery) != null);
        // the viewer's back control has a word and a size
        SpaceSession.waitFrames(() -> gallery.findViewById(R.id.rl_back_layout).getHeight() > 0);
        // the page count and save share back's bar row
        View back = gallery.findViewById(R.id.rl_back_layout);
        for (View v : new View[]{gallery.findViewById(R.id.tv_indicator), gallery.findViewById(R.id.rl_save)}) {
            // The indicator and save control must lie inside back's top and bottom, the same bar
            // row.
            assertTrue("back at " + back.getTop() + ", " + v + " at " + v.getTop(), v.getTop() >= back.getTop() && v.getBottom() <= back.getBottom());
        }

        // scrolled to its end, the list's last reply control lies clear above the post button over it
        list.scrollBy(0, 10000);
        // Waits until the scroll's layout pass has run before reading screen positions.
        SpaceSession.waitFrames(() -> !list.isLayoutRequested());
        int[] reply = new int[2];
        int[] post = new int[2];
        list.findViewById(R.id.iv_reply).getLocationOnScreen(reply);
        fragment.getView().findViewById(R.id.fab_post_feed).getLocationOnScreen(post);
        // The reply control's bottom must be at or above the post button's top.
        assertTrue("reply " + reply[1] + "+" + list.findViewById(R.id.iv_reply).getHeight() + ", post button " + post[1],
                reply[1] + list.findViewById(R.id.iv_reply).getHeight() <= post[1]);
    }

    @Test
    public void coversSetOnTheirScreenReloadTheHeader() throws Exception {
        TimelineFragmentV2 fragment = open(page(100, 1));
        // Waits for the first getInfo request before setting the cover reply, so only the reload
        // that coversBack triggers gets cover 41.
        SpaceSession.waitFrames(() -> space.sent("/v5/timeline/getInfo") != null);
        space.answer("/v5/timeline/getInfo", "{\"result\":1,\"coversV5\":[{\"photoId\":41,\"width\":9,\"height\":9,"
                + "\"mainUrl\":[\"http://p/1\"],\"hugeUrl\":[\"http://p/1h\"]}]}");

        // TimelinePresenter opens the cover screen through the activity (605): its result reaches the page
        coversBack(fragment, 41);

        // a header bind hands the slideshow on: with covers set again, one slideshow alone drives the header
        ((TimelineFeedRVAdapter) ReflectionHelpers.getField(fragment, "feedAdapter")).notifyDataSetChanged();
        space.answer("/v5/timeline/getInfo", "{\"result\":1,\"coversV5\":[{\"photoId\":42,\"width\":9,\"height\":9,"
                + "\"mainUrl\":[\"http://p/2\"],\"hugeUrl\":[\"http://p/2h\"]}]}");
        coversBack(fragment, 42);
        Object animations = ReflectionHelpers.callStaticMethod(Class.forName("android.animation.AnimationHandler"), "getInstance");
        List<?> running = ReflectionHelpers.getField(animations, "mAnimationCallbacks");
        // Counts the AnimatorSet callbacks registered with the framework's animation handler. The
        // paused choreographer keeps them from finishing, so exactly one shows that only one
        // slideshow drives the header.
        assertEquals(1, running.stream().filter(c -> c instanceof android.animation.AnimatorSet).count());
    }

    private static void coversBack(TimelineFragmentV2 fragment, long firstCover) throws Exception {
        // Calls the activity's onActivityResult directly with request code 605, RESULT_OK and no
        // data, as the cover screen's return would.
        ReflectionHelpers.callInstanceMethod(fragment.getActivity(), "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, 605),
                ReflectionHelpers.ClassParameter.from(int.class, android.app.Activity.RESULT_OK), ReflectionHelpers.ClassParameter.from(Intent.class, null));
        // Done once the cover store's first head photo has the expected id, which shows the header
        // reloaded from the new getInfo reply.
        SpaceSession.waitFrames(() -> TimelineCoverStore.getInstance().getHeadPhoto(0) != null
                && TimelineCoverStore.getInstance().getHeadPhoto(0).getPhotoId() == firstCover);
    }
}
