/*
 * Checks the visitor screen against a canned visitor list: the header text is built from the
 * answer's total and today counts, and three visits sent oldest first must come back as two day
 * groups with the later day first. Before each test a session with a token, user 1 and space 7 is
 * set and a TestServer started; both are torn down after.
 */
package com.talvotro.welove.visitor;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Who visited our space: the counts, and the visitors grouped by day, newest day first,
 * whatever order the server sends them in.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorActivityTest {

    private TestServer server;
    private PathDispatcher paths;

    @Before
    public void logIn() {
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        session.setCurUser(me);
        session.setLoveSpaceId(7L);
        server = new TestServer();
        paths = PathDispatcher.on(server);
    }

    @After
    public void logOut() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    /**
     * Local-time millis for a fixed year; clear() drops the current time's seconds and
     * milliseconds, and month - 1 is needed because Calendar counts months from 0, so at(3, 2, 20)
     * is hour 20 on the second day of the third month.
     */
    private static long at(int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2023, month - 1, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void visitorsAreCountedAndGroupedByDayNewestFirst() throws Exception {
        // Avatars point at the test server, so image loads stay off the real network.
        String photo = server.server.url("/avatar.png").toString();
        // Two of the three visits fall on the same day, at hours 9 and 20, and the list is sent
        // oldest first, so the grouping has to reorder it.
        paths.answer("v5/sweet/visitor/list", "{\"result\":1,\"total\":30,\"today\":2,\"data\":["
                + "{\"name\":\"小明\",\"open_id\":\"a\",\"photo\":\"" + photo + "\",\"time\":" + at(3, 1, 9) + "},"
                + "{\"name\":\"小红\",\"open_id\":\"b\",\"photo\":\"" + photo + "\",\"time\":" + at(3, 2, 9) + "},"
                + "{\"name\":\"小刚\",\"open_id\":\"c\",\"photo\":\"" + photo + "\",\"time\":" + at(3, 2, 20) + "}]}");
        VisitorActivity activity = Robolectric.buildActivity(VisitorActivity.class).setup().get();
        paths.request("v5/sweet/visitor/list");
        RecyclerView list = activity.findViewById(R.id.visitor_list);
        TestServer.waitFor(() -> list.getAdapter() != null);

        // The header is the str_visitor_count format filled with total 30 and today 2.
        assertEquals(String.format(activity.getString(R.string.str_visitor_count), 30, 2),
                ((TextView) activity.findViewById(R.id.visitor_count)).getText().toString());
        // Three visits over two days give two rows.
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is built and bound straight from the adapter, so the check does not depend on what
        // the list has laid out; it must hold both later-day visitors and not the earlier one.
        RecyclerView.ViewHolder newest = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(newest, 0);
        assertNotNull(ViewText.find(newest.itemView, "小刚"));
        assertNotNull(ViewText.find(newest.itemView, "小红"));
        assertNull(ViewText.find(newest.itemView, "小明"));
        // each visit's time beside the name, within the list's width (the adapter makes the rows 600dp wide)
        View row = newest.itemView;
        // The row is measured at exactly the list's width with free height, then laid out, and the
        // time view's bounds are moved into the row's coordinates so its right edge can be
        // compared with that width.
        row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, list.getWidth(), row.getMeasuredHeight());
        View time = row.findViewById(R.id.visitor_item_user_time);
        Rect at = new Rect(0, 0, time.getWidth(), time.getHeight());
        ((ViewGroup) row).offsetDescendantRectToMyCoords(time, at);
        assertTrue(time.getWidth() > 0 && at.right <= list.getWidth());
    }
}
