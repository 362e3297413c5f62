package com.talvotro.welove.period;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The period tracker's home shows the server's stage and prediction; a period can't be ended
 * on its first day; a user with no period data yet is led to the guide; a tap on start opens the
 * begin-date dialog; the settings' day rows open the day picker, which sets the days.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPeriodActivityTest {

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

    @Test
    public void homeShowsTheStageAndThePredictedEnd() throws Exception {
        paths.answer("v5/menses/home/info", "{\"result\":1,\"sex\":0,\"in_period\":1,\"period_time\":5,\"month_period\":28,"
                + "\"go_begin\":\"2024-03-10\",\"go_end\":\"2024-03-16\",\"menses_info\":{\"period\":1,\"day\":3,"
                + "\"predict_type\":1,\"predict_day\":\"2024-03-15\",\"tip\":\"多喝热水\"},\"recommends\":[]}");
        MainPeriodActivity activity = Robolectric.buildActivity(MainPeriodActivity.class).setup().get();
        paths.request("v5/menses/home/info");
        // the screen's own views (its custom toolbar repeats some of their ids)
        TestServer.waitFor(() -> activity.rlLoadingView.getVisibility() == View.GONE);

        assertEquals(activity.getString(R.string.str_menstrual_period), activity.tvPeriodType.getText().toString());
        assertEquals(activity.getString(R.string.str_forecast_period_end) + "03月15日", activity.tvTextForecast.getText().toString());
        assertEquals("多喝热水", activity.tvTextNotifiyFrame.getText().toString());
        assertEquals(View.VISIBLE, activity.rlPeriodFemale.getVisibility());
        assertTrue(activity.tvOutPeriod.isClickable());

        // the start a user taps is the screen's own (the custom toolbar repeated its id, untapped)
        activity.findViewById(R.id.tv_in_period).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof com.talvotro.welove.dialog.SelectPeriodBeginDialog);
    }

    @Test
    public void theToldPartnerNoticeKeepsItsWordsWhenTheScreenTurns() throws Exception {
        paths.answer("v5/menses/notification", "{\"result\":1}");
        org.robolectric.android.controller.ActivityController<MainPeriodActivity> screen =
                Robolectric.buildActivity(MainPeriodActivity.class).setup();
        screen.get().tvFemaleToTellHim.performClick();
        TestServer.waitFor(() -> screen.get().getSupportFragmentManager().findFragmentByTag("PeriodNotificationDialog") != null);

        // the phone is turned: the notice comes back without its setters called
        screen.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog notice = ((androidx.fragment.app.DialogFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag("PeriodNotificationDialog")).getDialog();
        assertEquals(screen.get().getString(R.string.str_he_is_coming_to_care_of_you),
                ((TextView) notice.findViewById(R.id.tv_notification_content)).getText().toString());
    }

    @Test
    public void startTappedAfterAFailedLoadOpensNothing() throws Exception {
        paths.answer("v5/menses/home/info", "{\"result\":500,\"error_msg\":\"busy\"}");
        MainPeriodActivity activity = Robolectric.buildActivity(MainPeriodActivity.class).setup().get();
        paths.request("v5/menses/home/info");
        TestServer.waitFor(() -> activity.loadingBtn.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.tv_in_period).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment shown : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(shown instanceof com.talvotro.welove.dialog.SelectPeriodBeginDialog);
        }
    }

    @Test
    public void periodCannotEndOnItsFirstDay() throws Exception {
        paths.answer("v5/menses/home/info", "{\"result\":1,\"sex\":0,\"in_period\":1,\"go_begin\":\"2024-03-10\","
                + "\"go_end\":\"2024-03-10\",\"menses_info\":{\"period\":1,\"day\":1,\"predict_type\":1,"
                + "\"predict_day\":\"2024-03-15\",\"tip\":\"\"},\"recommends\":[]}");
        MainPeriodActivity activity = Robolectric.buildActivity(MainPeriodActivity.class).setup().get();
        TestServer.waitFor(() -> activity.rlLoadingView.getVisibility() == View.GONE);

        activity.tvOutPeriod.performClick();
        assertEquals("您当前月经期需大于两天", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void userWithoutPeriodDataIsLedToTheGuide() throws Exception {
        paths.answer("v5/menses/home/info", "{\"result\":1700,\"error_msg\":\"no data\"}");
        MainPeriodActivity activity = Robolectric.buildActivity(MainPeriodActivity.class).setup().get();
        paths.request("v5/menses/home/info");
        TestServer.waitFor(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PeriodGuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void settingsRowsHoldTheirDaysAndOpenTheDayPicker() throws Exception {
        PeriodSettingsActivity settings = Robolectric.buildActivity(PeriodSettingsActivity.class).setup().get();
        View row = settings.findViewById(R.id.rl_period_continue_time);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the days a user taps to change are a row with a height holding them (the row was 0 px)
        assertTrue(row.getHeight() > 0);
        assertTrue(row.findViewById(R.id.tv_period_continue_time) != null);
        row.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog picker = ((com.talvotro.welove.dialog.PeriodDatePickerDialog) settings.getSupportFragmentManager().getFragments().get(0)).getDialog();
        // the picker shows the day wheel alone (not the date's) and its 确定 sets the days (5, its first choice)
        assertFalse(picker.findViewById(R.id.w_year).isShown());
        TextView sure = picker.findViewById(R.id.tv_sure);
        assertEquals("确定", sure.getText().toString());
        sure.performClick();
        assertEquals("5天", settings.tvPeriodContinueTime.getText().toString());
    }

    @Test
    public void theDayPickerTurnedWithTheScreenStillSetsTheDays() throws Exception {
        org.robolectric.android.controller.ActivityController<PeriodSettingsActivity> screen =
                Robolectric.buildActivity(PeriodSettingsActivity.class).setup();
        screen.get().findViewById(R.id.rl_period_continue_time).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the phone is turned: the picker comes back without its setters called
        screen.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PeriodSettingsActivity settings = screen.get();
        android.app.Dialog picker = ((com.talvotro.welove.dialog.PeriodDatePickerDialog) settings.getSupportFragmentManager()
                .findFragmentByTag("selectDateDialog")).getDialog();
        assertFalse(picker.findViewById(R.id.w_year).isShown());
        ((com.talvotro.welove.views.wheelview.WheelView) picker.findViewById(R.id.w_only_day)).setCurrentItem(5);
        picker.findViewById(R.id.tv_sure).performClick();
        assertEquals("7天", settings.tvPeriodContinueTime.getText().toString());
    }

    @Test
    public void calendarAndStatisticsHaveTheirBackAboveTheirContent() throws Exception {
        PeriodCalendarActivity calendar = Robolectric.buildActivity(PeriodCalendarActivity.class).setup().get();
        PeriodStatisticsActivity stats = Robolectric.buildActivity(PeriodStatisticsActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the bar's back control has a height and lies above the calendar and the chart (it was a
        // 0 px row under them, and the month line's today control 0 px)
        assertTrue(calendar.rlBack.getHeight() > 0);
        assertTrue(y(calendar.rlBack) + calendar.rlBack.getHeight() <= y(calendar.flCurrent));
        assertTrue(calendar.flCurrent.getHeight() > 0 && y(calendar.flCurrent) + calendar.flCurrent.getHeight() <= y(calendar.calendarView));
        assertTrue(stats.rlBack.getHeight() > 0);
        assertTrue(y(stats.rlBack) + stats.rlBack.getHeight() <= y(stats.rlPeriodTable));
        calendar.rlBack.performClick();
        assertTrue(calendar.isFinishing());
    }

    private static int y(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }
}
