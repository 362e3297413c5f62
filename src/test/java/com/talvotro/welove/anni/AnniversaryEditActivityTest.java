package com.talvotro.welove.anni;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.wheelview.ChineseMonthWheelAdapter;
import com.talvotro.welove.views.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding or editing an anniversary sends it and hands the saved one back; the title check
 * and the solar/lunar switch it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class AnniversaryEditActivityTest {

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

    private AnniversaryEditActivity edit(int year, int month, int day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnniversaryEditActivity.class)
                .putExtra("anniversary_id", 5L).putExtra("sub_type", AnniUtil.SUB_TYPE_CUSTOM).putExtra("title", "初见")
                .putExtra("finish", true).putExtra("year", year).putExtra("month", month).putExtra("day", day)
                .putExtra("date_type", 0).putExtra("remind_type", 3);
        return Robolectric.buildActivity(AnniversaryEditActivity.class, intent).setup().get();
    }

    @Test
    public void repeatRowOpensFourWordedChoicesWithTheCurrentOneChecked() {
        AnniversaryEditActivity activity = edit(2020, 5, 17);
        activity.findViewById(R.id.edit_repeat_layout).performClick();
        AnniversaryRepeatActivity repeat = Robolectric.buildActivity(AnniversaryRepeatActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        float dp = repeat.getResources().getDisplayMetrics().density;
        int[] rows = {R.id.no_repeat_layout, R.id.week_repeat_layout, R.id.month_repeat_layout, R.id.year_repeat_layout};
        int[] words = {R.string.no_repeat, R.string.repeat_week, R.string.repeat_month, R.string.repeat_year};
        for (int i = 0; i < rows.length; i++) {
            // the rows were empty, 0 px high
            View row = repeat.findViewById(rows[i]);
            ArrayList<View> word = new ArrayList<>();
            row.findViewsWithText(word, repeat.getString(words[i]), View.FIND_VIEWS_WITH_TEXT);
            assertTrue(row.getHeight() >= 48 * dp && word.size() == 1);
        }
        // the chosen one (remind_type 3, 每年) shows its check, which had no picture
        View check = repeat.findViewById(R.id.year_repeat_icon);
        assertTrue(check.isShown() && check.getWidth() > 0 && check.getBackground() != null);
    }

    @Test
    public void savingAnEditSendsItAndReturnsTheSavedAnniversary() throws Exception {
        paths.answer("v5/anniversary/modify", "{\"result\":1,\"anniversary_id\":5,\"sub_type\":20008,"
                + "\"text\":\"初见纪念\",\"days_count\":30}");
        AnniversaryEditActivity activity = edit(2020, 5, 17);
        ((EditText) activity.findViewById(R.id.title_edittext)).setText("初见纪念");
        activity.findViewById(R.id.tv_right).performClick();

        RecordedRequest request = paths.request("v5/anniversary/modify");
        assertEquals("5", request.getRequestUrl().queryParameter("anniversary_id"));
        assertEquals("初见纪念", request.getRequestUrl().queryParameter("text"));
        assertEquals("2020", request.getRequestUrl().queryParameter("year"));
        assertEquals("17", request.getRequestUrl().queryParameter("day"));
        TestServer.waitFor(activity::isFinishing);
        assertEquals(AnniversaryEditActivity.RESULT_CODE_EDIT_ANNI, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("初见纪念", result.getStringExtra("title"));
        assertEquals(30, result.getIntExtra("days_count", 0));
        assertEquals(1, result.getIntExtra(AnniversaryEditActivity.INTENT_PARAM_MODIFIED, 0));
    }

    @Test
    public void newAnniversaryIsAddedWithItsOwnClientId() throws Exception {
        paths.answer("v5/anniversary/add", "{\"result\":1,\"anniversary_id\":9,\"sub_type\":20008,"
                + "\"text\":\"领证\",\"days_count\":-3}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnniversaryEditActivity.class)
                .putExtra("sub_type", AnniUtil.SUB_TYPE_CUSTOM).putExtra("year", 2021).putExtra("month", 2)
                .putExtra("day", 14);
        AnniversaryEditActivity activity = Robolectric.buildActivity(AnniversaryEditActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.title_edittext)).setText("领证");
        activity.findViewById(R.id.tv_right).performClick();

        RecordedRequest request = paths.request("v5/anniversary/add");
        assertEquals("领证", request.getRequestUrl().queryParameter("text"));
        assertEquals("2", request.getRequestUrl().queryParameter("month"));
        assertTrue(request.getRequestUrl().queryParameter("extension").contains("cid"));
        TestServer.waitFor(activity::isFinishing);
        assertEquals(AnniversaryEditActivity.RESULT_CODE_ADD_ANNI, shadowOf(activity).getResultCode());
        assertEquals(9L, shadowOf(activity).getResultIntent().getLongExtra("anniversary_id", 0));
    }

    @Test
    public void emptyTitleIsRefusedWithoutARequest() throws Exception {
        AnniversaryEditActivity activity = edit(2020, 5, 17);
        ((EditText) activity.findViewById(R.id.title_edittext)).setText("");
        activity.findViewById(R.id.tv_right).performClick();
        Thread.sleep(200);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_anni_title_empty),
                ShadowToast.getTextOfLatestToast());
        assertNull(paths.sent("v5/anniversary/modify"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void switchingToLunarConvertsTheDateIncludingALeapMonth() throws Exception {
        paths.answer("v5/anniversary/modify", "{\"result\":1,\"anniversary_id\":5,\"sub_type\":20008,\"text\":\"初见\"}");
        // 2020-06-01 is the tenth day of 2020's leap fourth month
        AnniversaryEditActivity activity = edit(2020, 6, 1);
        ((CompoundButton) activity.findViewById(R.id.splitbutton)).setChecked(false);

        String date = ((TextView) activity.findViewById(R.id.anni_date_textview)).getText().toString();
        assertTrue(date, date.startsWith("2020") && date.endsWith("四月初十"));
        assertTrue(date, date.contains(RuntimeEnvironment.getApplication().getString(R.string.str_anni_run)));
        activity.findViewById(R.id.tv_right).performClick();
        RecordedRequest request = paths.request("v5/anniversary/modify");
        assertEquals("1", request.getRequestUrl().queryParameter("date_type"));
        assertEquals("1", request.getRequestUrl().queryParameter("leap_month"));
        assertEquals("4", request.getRequestUrl().queryParameter("month"));
        assertEquals("10", request.getRequestUrl().queryParameter("day"));
    }

    @Test
    public void lunarPickerOpensOnTheLunarMonthOfTheDefaultBirthday() {
        // a new birthday opens on 1995-01-01, the first day of 1994's twelfth lunar month; 1995 has
        // a leap eighth month, 1994 none
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnniversaryEditActivity.class)
                .putExtra("sub_type", 20001);
        AnniversaryEditActivity activity = Robolectric.buildActivity(AnniversaryEditActivity.class, intent).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        ((CompoundButton) activity.findViewById(R.id.splitbutton)).setChecked(false);
        activity.findViewById(R.id.edit_date_layout).performClick();

        WheelView months = ShadowDialog.getLatestDialog().findViewById(R.id.month);
        assertEquals(12, ((ChineseMonthWheelAdapter) months.getAdapter()).getMonth(months.getCurrentItem()));
    }
}
