/*
 * Opens the lover dynamics screen against a paired session's fake server and checks the feed rows
 * it draws. Each test answers the feed request with chosen items and waits until the RecyclerView
 * has laid out the matching rows. It then measures where the kind icon sits relative to the title
 * and checks which texts appear. The first test also clicks a timeline item and expects the
 * timeline screen to start. The second checks anniversary and album rows, including the shape of
 * the album thumbnail.
 */
package com.talvotro.welove.dynamic;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.mvp.maincover.Paired;
import com.talvotro.welove.mvp.maintimeline.MainTimelineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lover dynamics feed: the partner's tab lists what the partner did and a timeline
 * item opens the timeline.
 */
@RunWith(RobolectricTestRunner.class)
public class LoverDynamicActivityTest {

    private Paired paired;

    @Before
    public void setUp() {
        // A new paired session for each test, closed again in logOut.
        paired = new Paired();
    }

    @After
    public void logOut() {
        paired.close();
    }

    @Test
    public void partnersFeedIsListedAndATimelineItemOpensTheTimeline() throws Exception {
        // A single feed item of type 1002, which this test then expects to open the timeline.
        paired.answer("v5/lover_feed/list", "{\"result\":1,\"lover_name\":\"Lover\",\"unread_num\":1,\"feeds\":["
                + "{\"type\":1002,\"title\":\"Timeline\",\"text\":\"we went out\",\"time\":1796000000000}]}");
        LoverDynamicActivity activity = Robolectric.buildActivity(LoverDynamicActivity.class).setup().get();
        // Drains work posted during setup before the request is looked for.
        ShadowLooper.idleMainLooper();

        RecordedRequest feed = paired.requestTo("v5/lover_feed/list");
        // The request must ask for the partner's feed, shown by is_lover=1 in its query; the path
        // doubles as the failure message.
        assertTrue(feed.getPath(), feed.getPath().contains("is_lover=1"));
        View[] row = new View[1];
        // Rows exist only after the reply arrives and the list lays out, so each poll drains the
        // looper first. If several children hold rl_item, the last one wins.
        TestServer.waitFor(() -> {
            // laid out by the screen itself: the pager has the room below the title bar
            ShadowLooper.idleMainLooper();
            RecyclerView list = activity.findViewById(R.id.rv_lover_dynamic);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.rl_item) != null) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        // The row's content text comes from the item's text field.
        assertEquals("we went out", ((TextView) row[0].findViewById(R.id.tv_context)).getText().toString());
        // one row: the kind's icon at the left of the title, and no photo words under a text-only post
        int[] icon = new int[2];
        int[] title = new int[2];
        row[0].findViewById(R.id.iv_icon_dynamic).getLocationInWindow(icon);
        row[0].findViewById(R.id.tv_title).getLocationInWindow(title);
        // The icon's right edge must not pass the title's left edge, and its top must not sit
        // below the title's top. Both hold when the icon and title share a row.
        assertTrue(icon[0] + row[0].findViewById(R.id.iv_icon_dynamic).getWidth() <= title[0] && icon[1] <= title[1]);
        // ViewText.find returns null when no view in the row shows the photo text.
        assertNull(ViewText.find(row[0], "照片"));

        row[0].findViewById(R.id.rl_item).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The timeline item must start MainTimelineActivity.
        assertEquals(MainTimelineActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anniversaryAndAlbumLinesAreRowsWithTheIconAtTheLeft() throws Exception {
        // Type 1001 carries a date and a text, while type 1003 carries one photo url with
        // photo_num 1.
        paired.answer("v5/lover_feed/list", "{\"result\":1,\"lover_name\":\"Lover\",\"feeds\":["
                + "{\"type\":1001,\"icon\":1,\"title\":\"added\",\"text\":\"第一次旅行\",\"item_id\":7,\"time\":1796000000000,\"date\":1796000000000},"
                + "{\"type\":1003,\"icon\":1,\"title\":\"uploaded\",\"photos\":[\"http://127.0.0.1:1/a.jpg\"],\"photo_num\":1,\"item_id\":8,\"time\":1795990000000}]}");
        LoverDynamicActivity activity = Robolectric.buildActivity(LoverDynamicActivity.class).setup().get();
        // Slot 0 holds the row titled "added" and slot 1 holds any other titled row, so polling
        // ends once both are filled.
        View[] rows = new View[2];
        TestServer.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            RecyclerView list = activity.findViewById(R.id.rv_lover_dynamic);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
                if (title != null) {
                    rows[title.getText().toString().equals("added") ? 0 : 1] = list.getChildAt(i);
                }
            }
            return rows[0] != null && rows[1] != null;
        });
        // Applies the same icon-left-of-title check as the first test to both kinds.
        for (View row : rows) {
            int[] icon = new int[2];
            int[] title = new int[2];
            row.findViewById(R.id.iv_icon_dynamic).getLocationInWindow(icon);
            row.findViewById(R.id.tv_title).getLocationInWindow(title);
            assertTrue(icon[0] + row.findViewById(R.id.iv_icon_dynamic).getWidth() <= title[0] && icon[1] <= title[1]);
        }
        // Only the anniversary row is checked for the absence of the photo text.
        assertNull(ViewText.find(rows[0], "照片"));
        // the album's photo is a square thumbnail in the row, not a strip the list's width
        View photo = rows[1].findViewById(R.id.iv_1);
        // An equal, positive width and height means the thumbnail is drawn and square.
        assertTrue(photo.getWidth() > 0 && photo.getWidth() == photo.getHeight());
    }
}
