/*
 * Logs a fake user into UserSpaceData before each test, with a TestServer behind a PathDispatcher,
 * and clears the session afterwards. The first test follows one anniversary from the list reply,
 * through the row's intent, to the day count on the detail screen. The second test walks the bar.
 * Add first opens the background guide. A guide result with code 2 then reloads the list, after
 * which add opens the custom editor, and sort passes the listed anniversaries on. Rows and bar
 * items are found by their visible text through ViewText.find.
 */
package com.talvotro.welove.anni;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The anniversary list comes from the server and each row opens its detail, which counts from the list's day count; its bar offers
 * the add (the guide first while no "together" day is listed) and the sort.
 */
@RunWith(RobolectricTestRunner.class)
public class AnniversaryActivityTest {

    private TestServer server;
    private PathDispatcher paths;

    @Before
    public void logIn() {
        // The session is filled before any activity is built, so the screens start logged in.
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
        // clearAll empties the shared singleton, so the next test starts with no session.
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void listsServerAnniversariesAndOpensOneInDetail() throws Exception {
        // A negative days_count of -10 for a date in 2020.
        paths.answer("v5/anniversary/list", "{\"result\":1,\"anniversaries\":[{\"anniversary_id\":5,\"sub_type\":20008,\"text\":\"初见\","
                + "\"days_count\":-10,\"year\":2020,\"month\":5,\"day\":17,\"remind_type\":3}]}");
        AnniversaryActivity activity = Robolectric.buildActivity(AnniversaryActivity.class).setup().get();

        paths.request("v5/anniversary/list");
        View root = activity.getWindow().getDecorView();
        TestServer.waitFor(() -> ViewText.find(root, "初见") != null);
        TextView row = ViewText.find(root, "初见");
        // The row shows the absolute value: days_count -10 is shown as text ending in " 10天".
        assertTrue(row.getText().toString(), row.getText().toString().endsWith(" 10天"));

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnniversaryDetailActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries the anniversary id and date fields taken from the list row, not
        // fetched again.
        assertEquals(5L, next.getLongExtra("anniversary_id", 0));
        assertEquals(2020, next.getIntExtra("year", 0));

        // the detail counts its 10 days from the list's arrival, not from 1970
        AnniversaryDetailActivity detail = Robolectric.buildActivity(AnniversaryDetailActivity.class, next).setup().get();
        // The detail also shows 10 for days_count -10, and it hides the year count.
        assertEquals("10", ((TextView) detail.findViewById(com.talvotro.welove.R.id.day_num)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(com.talvotro.welove.R.id.year_num).getVisibility());
    }

    @Test
    public void barOffersAddThroughTheGuideThenCustomAndSortWithTheList() throws Exception {
        // An empty list has no "together" day, so add must lead to the guide first.
        paths.answer("v5/anniversary/list", "{\"result\":1,\"anniversaries\":[]}");
        AnniversaryActivity activity = Robolectric.buildActivity(AnniversaryActivity.class).setup().get();
        paths.request("v5/anniversary/list");
        View root = activity.getWindow().getDecorView();
        TestServer.waitFor(() -> ViewText.find(root, "排序") != null);
        // tv_title comes from another package's R class, while the other ids come from this app's
        // R.
        View title = activity.findViewById(com.talvotro.qqsweet.R.id.tv_title);
        // The add control is found by the bar's add-anniversary string, read through the title's
        // resources.
        View add = ViewText.find(root, ((TextView) title).getResources().getString(com.talvotro.welove.R.string.str_topbar_title_add_anniversary));
        // isInside checks that the title sits somewhere under the toolbar, not only as its direct
        // child.
        assertTrue(isInside(title, activity.findViewById(com.talvotro.welove.R.id.toolbar)));

        add.performClick();
        assertEquals(AnniversaryBgGuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        paths.answer("v5/anniversary/list", "{\"result\":1,\"anniversaries\":[{\"anniversary_id\":5,\"sub_type\":20006,\"text\":\"我们在一起啦\","
                + "\"days_count\":3,\"year\":2026,\"month\":5,\"day\":17,\"remind_type\":3}]}");
        // Result code 2 from the guide makes the screen request the list again; the reply set just
        // above answers it.
        shadowOf(activity).receiveResult(new Intent(activity, AnniversaryBgGuideActivity.class), 2, new Intent());
        paths.request("v5/anniversary/list");
        TestServer.waitFor(() -> ViewText.find(root, "我们在一起啦") != null);

        add.performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnniversaryEditActivity.class.getName(), edit.getComponent().getClassName());
        // Once a sub_type 20006 anniversary is listed, add opens the editor with the custom sub
        // type.
        assertEquals(AnniUtil.SUB_TYPE_CUSTOM, edit.getIntExtra("sub_type", 0));

        ViewText.find(root, "排序").performClick();
        Intent sort = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnniversarySortActivity.class.getName(), sort.getComponent().getClassName());
        // Sort receives the single listed anniversary under KEY_ANNIVERSARY_LIST.
        assertEquals(1, ((java.util.List<?>) sort.getSerializableExtra(AnniversarySortActivity.KEY_ANNIVERSARY_LIST)).size());
    }

    private static boolean isInside(View view, View parent) {
        // Walks up the parent chain comparing by identity, and stops when getParent returns
        // something that is not a View, such as null or the window root.
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == parent) {
                return true;
            }
        }
        return false;
    }
}
