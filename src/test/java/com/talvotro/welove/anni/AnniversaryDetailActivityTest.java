/*
 * Drives AnniversaryDetailActivity and the change-background screen through Robolectric against a
 * local TestServer, with a PathDispatcher that queues answers and records requests by API path.
 * Each test logs in first, then shuts the server down and clears the session afterwards, so the
 * singleton UserSpaceData starts empty for the next test. A test opens the activity in one of two
 * ways. With full extras, it shows the anniversary without a request. With push extras only, it
 * fetches the detail from the server. The assertions read the resulting texts, visibilities and
 * view positions on screen.
 */
package com.talvotro.welove.anni;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An anniversary pushed to the user is fetched and shown; the elapsed/remaining time it
 * shows is worked out from its date (AnniversaryDetailActivity.computeElapsed); share captures the
 * card and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AnniversaryDetailActivityTest {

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
        // The server is built after the session is set, and PathDispatcher.on wraps it so a test
        // can queue answers and read recorded requests per path.
        server = new TestServer();
        paths = PathDispatcher.on(server);
    }

    @After
    public void logOut() {
        server.shutdown();
        // Clearing the singleton session keeps one test's login from leaking into the next, since
        // all tests share one process.
        UserSpaceData.getInstance().clearAll();
    }

    private AnniversaryDetailActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so views are laid
        // out and any request made on open has been issued before a test reads them.
        return Robolectric.buildActivity(AnniversaryDetailActivity.class, intent).setup().get();
    }

    private static String text(AnniversaryDetailActivity activity, int id) {
        // The view is cast to TextView, so the id must name one.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of a row's views, one after another, as they read on screen. */
    private static String shown(ViewGroup row) {
        // Every child is cast to TextView, so a row holding any other kind of view throws
        // ClassCastException. A row showing "10" then "天" yields "10天".
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            shown.append(((TextView) row.getChildAt(i)).getText());
        }
        return shown.toString();
    }

    /**
     * Builds a display intent for anniversary 3, titled 初见. Because the date, types and count
     * arrive as extras, the activity can show them without asking the server.
     */
    private static Intent extras(int year, int month, int day, int dateType, int leapMonth, int remindType, int daysCount) {
        return new Intent(RuntimeEnvironment.getApplication(), AnniversaryDetailActivity.class)
                .putExtra("anniversary_id", 3L).putExtra("sub_type", 20008).putExtra("title", "初见")
                .putExtra("year", year).putExtra("month", month).putExtra("day", day)
                .putExtra("date_type", dateType).putExtra("leap_month", leapMonth)
                .putExtra("remind_type", remindType).putExtra("days_count", daysCount);
    }

    @Test
    public void pushedAnniversaryIsFetchedAndShown() throws Exception {
        // The answer is queued before the activity opens, because opening with push extras sends
        // the detail request at once.
        paths.answer("v5/anniversary/detail", "{\"result\":1,\"anniversary_id\":8,\"sub_type\":20008,\"text\":\"第一次旅行\",\"year\":2020,"
                + "\"month\":5,\"day\":17,\"date_type\":0,\"days_count\":120,\"remind_type\":0}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnniversaryDetailActivity.class)
                .putExtra("push_object_id", 8L).putExtra("isPushToPage", true);
        AnniversaryDetailActivity activity = open(intent);

        // The request's anniversary_id must be the pushed object id, 8, since no anniversary_id
        // extra was given.
        RecordedRequest request = paths.request("v5/anniversary/detail");
        assertEquals("8", request.getRequestUrl().queryParameter("anniversary_id"));
        // The answer is handled asynchronously, so the test polls until the title carries the
        // fetched text before checking the count and subtitle.
        TestServer.waitFor(() -> text(activity, com.talvotro.qqsweet.R.id.tv_title).startsWith("第一次旅行"));
        assertEquals("120", text(activity, R.id.tv_days_count));
        assertTrue(text(activity, R.id.tv_sub_title), text(activity, R.id.tv_sub_title).contains("2020"));
    }

    @Test
    public void elapsedDaysReadWithTheirUnit() {
        // A solar date in 2020 with no repeat and days_count 10.
        AnniversaryDetailActivity activity = open(extras(2020, 5, 17, 0, 0, 0, 10));
        ViewGroup mode1 = activity.findViewById(R.id.display_mode_1);
        // the count had no 天 after it: 第一次见面已经 10
        assertEquals(View.VISIBLE, mode1.getVisibility());
        assertEquals("10天", shown(mode1));
        // The last child, the unit, starts no further left than the count view ends, so the two do
        // not overlap on screen.
        assertTrue(mode1.getChildAt(mode1.getChildCount() - 1).getLeft() >= activity.findViewById(R.id.tv_days_count).getRight());
    }

    /**
     * Native graphics mode gives real text measurement, which the position and baseline checks
     * below rely on.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void changeBackgroundPreviewReadsTheDaysWithTheirUnit() {
        AnniversaryDetailActivity detail = open(extras(2020, 5, 17, 0, 0, 0, 61));
        detail.findViewById(R.id.change_bg_btn).performClick();
        // The intent the detail screen started is reused to build the change-background activity,
        // so the preview receives exactly the extras the detail passed, here the count 61.
        Intent changeBg = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        AnniversaryChangeBgActivity activity = Robolectric.buildActivity(AnniversaryChangeBgActivity.class, changeBg).setup().get();
        TextView count = activity.findViewById(R.id.days_count);
        ViewGroup row = (ViewGroup) count.getParent();
        // the preview's count stood alone between the title and 起始日: 初见 / 61
        assertEquals("61天", shown(row));
        View unit = row.getChildAt(row.getChildCount() - 1);
        assertTrue(unit.getLeft() >= count.getRight());
        // Equal top-plus-baseline values mean the count and its unit sit on one text baseline.
        assertEquals(count.getTop() + count.getBaseline(), unit.getTop() + unit.getBaseline());
    }

    @Test
    public void theCustomBackgroundKeptAsItWasGoesBackUnchanged() {
        // Background id 0 paired with a URL is the custom-background case named by the test.
        Intent changeBg = new Intent(RuntimeEnvironment.getApplication(), AnniversaryChangeBgActivity.class)
                .putExtra("INTENT_EXTRA_BG_ID", 0).putExtra("INTENT_EXTRA_BG_URL", "http://p/bg.jpg").putExtra("title", "初见");
        AnniversaryChangeBgActivity activity = Robolectric.buildActivity(AnniversaryChangeBgActivity.class, changeBg).setup().get();
        activity.findViewById(R.id.complete_btn).performClick();

        // the empty crop was saved and uploaded in its place, a blank background
        assertTrue(activity.isFinishing());
        Intent result = org.robolectric.Shadows.shadowOf(activity).getResultIntent();
        // The default of 1 makes a missing extra fail the check instead of passing as 0.
        assertEquals(0, result.getIntExtra("INTENT_EXTRA_BG_ID", 1));
        assertEquals("http://p/bg.jpg", result.getStringExtra("INTENT_EXTRA_BG_URL"));
    }

    @Test
    public void pastSolarDateShowsYearsMonthsAndDaysSinceIt() {
        // the first of a month two months and a year back: no month end is crossed on any date
        Calendar date = Calendar.getInstance();
        // Worked example: run on 20 September 2024, days is 19. The date becomes 1 September, then
        // 1 July, then 1 July 2023, so the screen must show 1 year, 2 months and 19 days.
        int days = date.get(Calendar.DAY_OF_MONTH) - 1;
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.add(Calendar.MONTH, -2);
        date.add(Calendar.YEAR, -1);
        // Calendar months count from 0, so one is added for the extra. days_count 430 is passed,
        // but the checked figures must come from the date.
        AnniversaryDetailActivity activity = open(extras(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 430));

        assertEquals("1", text(activity, R.id.year_num));
        assertEquals("2", text(activity, R.id.month_num));
        assertEquals(String.valueOf(days), text(activity, R.id.day_num));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.year_num).getVisibility());
    }

    @Test
    public void yearlyAnniversaryCountsDownFromTheLastUpdate() {
        // Marking the list as updated just now leaves days_count -10 with no time elapsed since,
        // so the countdown must read 10.
        UserCachePrefs.getInstance().setAnniversaryUpdateTime(System.currentTimeMillis());
        AnniversaryDetailActivity activity = open(extras(2020, 5, 17, 0, 0, AnniUtil.REMIND_YEAR, -10));

        // With a yearly reminder only the day figure remains. Year and month are hidden, and the
        // subtitle reads the days with their unit.
        assertEquals("10", text(activity, R.id.day_num));
        assertEquals(View.GONE, activity.findViewById(R.id.year_num).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.month_num).getVisibility());
        assertTrue(text(activity, com.talvotro.qqsweet.R.id.tv_title).startsWith("初见"));
        assertEquals("10天", text(activity, R.id.tv_sub_title));
    }

    @Test
    public void aPushedYearlyAnniversaryCountsFromItsOwnAnswer() throws Exception {
        // a phone that has not opened the anniversary list
        UserCachePrefs.getInstance().setAnniversaryUpdateTime(0);
        // With update time 0 there is no list update to count from, so the 10 days must come from
        // this answer's own days_count of -10.
        paths.answer("v5/anniversary/detail", "{\"result\":1,\"anniversary_id\":8,\"sub_type\":20008,\"text\":\"第一次旅行\",\"year\":2020,"
                + "\"month\":5,\"day\":17,\"date_type\":0,\"days_count\":-10,\"remind_type\":" + AnniUtil.REMIND_YEAR + "}");
        AnniversaryDetailActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), AnniversaryDetailActivity.class)
                .putExtra("push_object_id", 8L).putExtra("isPushToPage", true));

        TestServer.waitFor(() -> text(activity, com.talvotro.qqsweet.R.id.tv_title).startsWith("第一次旅行"));
        assertEquals("10", text(activity, R.id.day_num));
        // Only the year is checked here, and the day figure above must match the one shown when
        // opened from extras.
        assertEquals(View.GONE, activity.findViewById(R.id.year_num).getVisibility());
    }

    @Test
    public void shareCapturesTheCardAndOpensTheShareScreen() throws Exception {
        AnniversaryDetailActivity activity = open(extras(2020, 5, 17, 0, 0, 0, 430));
        View share = activity.findViewById(R.id.share_btn);
        // A nonzero size confirms that the layout pass ran before the click.
        assertTrue(share.getWidth() > 0 && share.getHeight() > 0);

        share.performClick();
        // The card capture completes asynchronously, so the test polls until a started activity
        // appears rather than reading it right after the click.
        TestServer.waitFor(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent shareScreen = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AnniversaryShareActivity.class.getName(), shareScreen.getComponent().getClassName());

        // the camera drops and the card slides out (their margins animated), then the share dialog shows
        AnniversaryShareActivity shareActivity = Robolectric.buildActivity(AnniversaryShareActivity.class, shareScreen).setup().get();
        // Running the main looper three seconds ahead lets the margin animations finish, so the
        // share icon has become visible.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, shareActivity.findViewById(R.id.share_icon).getVisibility());
    }
}
