/*
 * Seeds the local chat database with three photo feeds and one text feed, then opens
 * ChatImageListActivity with a timestamp and checks that the grid holds only the three photos.
 * Tapping the cell tagged with position 1 must start ChatImagePageIndicatorActivity with that
 * position. Building that activity from the started intent must show a pager over the same three
 * photos, opened on the second. collectPhotoCells finds cells by their position tag rather than by
 * layout, so it works however deeply the grid nests its views.
 */
package com.talvotro.welove.pair;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.chat.FakePushServer;
import com.talvotro.welove.chat.pageindicator.ChatImagePageIndicatorActivity;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.pair.feed.FeedItemGenerator;
import com.talvotro.welove.pair.feed.PairOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The grid of all chat photos comes from the local chat database, and tapping one opens
 * the full-screen pager on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatImageListActivityTest {

    private TestServer server;

    @Before
    public void setUp() {
        FakePushServer.pairedSession();
        server = new TestServer();
        List<PairOrder> feeds = new ArrayList<>();
        // Photo i gets feed id 100+i and create time 1000*i, so the three photos sit at 1000, 2000
        // and 3000.
        for (int i = 1; i <= 3; i++) {
            PairOrder photo = FeedItemGenerator.buildPhotoFeed(100 + i, 1L, "photo" + i, 8, 0, 500 + i,
                    "http://127.0.0.1/p" + i, "http://127.0.0.1/l" + i, null, 40, 30, 0, 1000L * i, 0, 0);
            photo.setCreateTime(1000L * i);
            feeds.add(photo);
        }
        // a text between them is not a photo
        PairOrder text = FeedItemGenerator.buildSimpleFeed(200, 2L, "text", 7, "hi", 0, 0, 1500L, 0);
        // At 1500 the text feed falls between the first and second photos in time.
        text.setCreateTime(1500L);
        feeds.add(text);
        // insertChatFeeds returns one entry per stored feed, so 4 means every seeded feed was
        // written.
        assertEquals(4, new ChatFeedDao().insertChatFeeds(feeds).size());
    }

    @After
    public void tearDown() {
        server.shutdown();
        FakePushServer.endSession();
    }

    @Test
    public void gridShowsTheChatPhotosAndOpensThePagerOnTheTappedOne() {
        // KEY_TIMESTAMP of 2000 equals the second photo's create time.
        Intent start = new Intent().putExtra(ChatImageListActivity.KEY_TIMESTAMP, 2000L);
        ChatImageListActivity activity = Robolectric.buildActivity(ChatImageListActivity.class, start).setup().get();
        RecyclerView grid = activity.findViewById(R.id.chat_image_recycler_view);
        // The grid is measured and laid out at 1080x1920 so the RecyclerView binds its cells;
        // without a layout pass it has no children to collect.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        View second = null;
        List<View> cells = new ArrayList<>();
        collectPhotoCells(grid, cells);
        // Three cells means the text feed was left out of the grid.
        assertEquals(3, cells.size());
        for (View cell : cells) {
            // The tag holds the cell's index among the photos; index 1 is the second photo.
            if (Integer.valueOf(1).equals(cell.getTag(R.id.ab_timeline_feed_album_photo_pos))) {
                second = cell;
            }
        }
        assertNotNull(second);
        second.performClick();

        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatImagePageIndicatorActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra(ChatImagePageIndicatorActivity.POSITION, -1));
        // The pager is built from the captured intent, so it reads the same extras a real start
        // would pass.
        ChatImagePageIndicatorActivity gallery = Robolectric.buildActivity(ChatImagePageIndicatorActivity.class, pager).setup().get();
        // Idling runs posted work so the pager is filled before it is read.
        ShadowLooper.idleMainLooper();
        ViewPager viewPager = gallery.findViewById(R.id.pager);
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals(1, viewPager.getCurrentItem());
    }

    /**
     * Depth-first walk that adds every view carrying the photo-position tag, and keeps descending
     * into tagged views as well.
     */
    private static void collectPhotoCells(View view, List<View> cells) {
        if (view.getTag(R.id.ab_timeline_feed_album_photo_pos) != null) {
            cells.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPhotoCells(((ViewGroup) view).getChildAt(i), cells);
            }
        }
    }
}
