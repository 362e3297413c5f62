package com.talvotro.welove.timeline.data;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.model.receive.timeline.FeedWithComments;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelineFeedListReceive;
import com.talvotro.welove.timeline.SpaceSession;
import com.talvotro.welove.timeline.TimelineFragment;
import com.talvotro.welove.timeline.comment.TimelineFeedAdapter;
import com.talvotro.welove.timeline.comment.TimelineSingleFeedActivity;
import com.talvotro.welove.timeline.data.dao.TimeLineDao;
import com.talvotro.welove.timeline.data.interfaces.TimeLineDataFlushListener;
import com.talvotro.welove.timeline.gallery.model.PhotoItem;
import com.talvotro.welove.views.pageindicator.GalleryCodec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The v1 timeline: feeds from the server are kept in SQLite and shown from there first.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeLineDataManagerTest {

    private SpaceSession space;

    @Before
    public void setUp() {
        // the timeline header's cover slideshow runs without end: frames run only as waitFrames moves the clock
        ShadowChoreographer.setPaused(true);
        space = new SpaceSession();
        space.answer("/v5/timeline/feed/list", "{\"result\":1,\"feeds\":["
                + "{\"feedId\":12,\"userId\":2,\"feedType\":19,\"text\":\"b\",\"time\":\"2026-01-03 10:00:00\"},"
                + "{\"feedId\":11,\"userId\":1,\"feedType\":19,\"text\":\"a\",\"time\":\"2026-01-02 10:00:00\"}]}");
    }

    @After
    public void tearDown() {
        space.close();
    }

    @Test
    public void timelineFragmentStoresTheServerFeedsInTheDatabase() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TimelineFragment()).commitNow();

        RecordedRequest request = space.request("/v5/timeline/feed/list");
        String form = request.getBody().readUtf8();
        assertTrue(form, form.contains("count=50"));
        TimeLineDao dao = new TimeLineDao();
        SpaceSession.waitFrames(() -> dao.selectFeedList(0, 0, 20).size() == 2);
        assertEquals("b", dao.selectFeedList(0, 0, 20).get(0).getText());
    }

    @Test
    public void secondLoadShowsTheStoredFeedsAndAsksOnlyForNewerOnes() throws Exception {
        TimeLineDataManager manager = new TimeLineDataManager();
        final int[] code = {0};
        manager.getTimelineFeedList(TimeLineDataManager.FEED_REQUEST_INIT_LIST, 0, 20, 0, (TimeLineDataFlushListener<TimelineFeedListReceive>) (c, r) -> code[0] = c);
        space.request("/v5/timeline/feed/list");
        TestServer.waitFor(() -> code[0] == 1);

        TimelineFeedListReceive cached = manager.getTimelineFeedList(TimeLineDataManager.FEED_REQUEST_INIT_LIST, 0, 20, 0, (TimeLineDataFlushListener<TimelineFeedListReceive>) (c, r) -> { });
        assertEquals(2, cached.getFeeds().size());
        assertEquals(TimeLineDataManager.FEED_REQUEST_NEW_LIST, cached.getFeedRequestType());
        RecordedRequest newer = space.request("/v5/timeline/feed/list");
        String sent = newer.getPath() + newer.getBody().readUtf8();
        assertTrue(sent, sent.contains("begin_time=2026-01-03"));
    }

    /** The single-feed screen opened on feed 12 (by user 2), showing it with these photos. */
    private static TimelineSingleFeedActivity singleFeedScreen(List<TimelinePhoto> photos) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TimelineSingleFeedActivity.class)
                .putExtra(TimelineSingleFeedActivity.FEED_ID, 12L);
        TimelineSingleFeedActivity screen = Robolectric.buildActivity(TimelineSingleFeedActivity.class, open).setup().get();
        FeedWithComments feed = new FeedWithComments();
        feed.setFeedId(12);
        feed.setUserId(2);
        feed.setFeedType(19);
        feed.setTime("2026-01-03 10:00:00");
        feed.setPhotos(photos);
        feed.setComments(new ArrayList<>());
        ListView list = screen.findViewById(R.id.timeline_item_list);
        ((TimelineFeedAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).updateFeeds(Collections.singletonList(feed));
        return screen;
    }

    @Test
    public void singleFeedScreenShowsAMultiPhotoFeedAndOpensTheTappedPhoto() throws Exception {
        List<TimelinePhoto> photos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            TimelinePhoto photo = new TimelinePhoto();
            photo.setMainUrl("http://p/" + i);
            photo.setLargeUrl("http://p/" + i);
            photos.add(photo);
        }
        TimelineSingleFeedActivity screen = singleFeedScreen(photos);
        ListView list = screen.findViewById(R.id.timeline_item_list);
        TimelineFeedAdapter adapter = (TimelineFeedAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        ViewGroup grid = adapter.getView(0, null, list).findViewById(R.id.multi_imageview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(1, gallery.getIntExtra("indicator_position", -1));
        PhotoItem second = (PhotoItem) GalleryCodec.decode(UserCachePrefs.getInstance().getUserString("timeline_gallery_cache")).get(1);
        // 6 is the gallery's image page for a photo of a multi-photo feed
        assertEquals(6, second.getIndex());
    }

    @Test
    public void singleFeedScreenLoadsTheOnePhotoOfAOnePhotoFeed() throws Exception {
        TimelinePhoto photo = new TimelinePhoto();
        photo.setLargeUrl(space.server.server.url("/p.png").toString());
        TimelineSingleFeedActivity screen = singleFeedScreen(Collections.singletonList(photo));
        ListView list = screen.findViewById(R.id.timeline_item_list);

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        space.request("/p.png");
    }
}
