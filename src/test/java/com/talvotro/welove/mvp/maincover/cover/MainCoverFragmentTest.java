package com.talvotro.welove.mvp.maincover.cover;

import androidx.fragment.app.Fragment;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.dialog.MissYouDialog;
import com.talvotro.welove.dialog.OpenNotificationDialog;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.mvp.maincover.MainCoverActivityTest;
import com.talvotro.welove.mvp.maincover.Paired;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home cover: the space info fills the dashboard; tapping the miss-you card
 * signs for today and opens the 30-day dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MainCoverFragmentTest {

    private Paired paired;

    @Before
    public void setUp() {
        paired = new Paired();
    }

    @After
    public void logOut() {
        paired.close();
    }

    static MainCoverFragment coverOf(MainCoverActivity activity) throws Exception {
        MainCoverFragment[] cover = new MainCoverFragment[1];
        TestServer.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof MainCoverFragment && f.getView() != null) {
                    cover[0] = (MainCoverFragment) f;
                }
            }
            return cover[0] != null;
        });
        return cover[0];
    }

    @Test
    public void spaceInfoFillsTheDashboardAndStoresThePartner() throws Exception {
        paired.answer("v5/space/getInfo", "{\"result\":1,"
                + "\"space\":{\"love_space_id\":7,\"together\":3,\"cover_url\":\"http://localhost/c.jpg\"},"
                + "\"users\":[{\"user_id\":1,\"user_name\":\"Me\"},{\"user_id\":2,\"user_name\":\"Lover\"}]}");
        MainCoverActivity activity = MainCoverActivityTest.startFromLaunch();
        MainCoverFragment cover = coverOf(activity);

        TestServer.waitFor(() -> UserSpaceData.getInstance().getPeerUser().getUserName() != null);
        // a loaded cover's light/dark check (onCoverLoaded) reads the cover's area behind the days
        cover.applyBlurBackground(activity.findViewById(R.id.rl_cover_background), activity.findViewById(R.id.ll_our_days));
        assertEquals("Lover", UserSpaceData.getInstance().getPeerUser().getUserName());
        assertEquals("Me", UserSpaceData.getInstance().getCurUser().getUserName());
        assertEquals("http://localhost/c.jpg", UserSpaceData.getInstance().getSpaceCoverUrl());
    }

    @Test
    public void missYouCardSignsTodayAndShowsThirtyDays() throws Exception {
        // on the pairing day: now_time is 2026-11-30 08:53 in the server's zone
        paired.answer("v5/sweet/miss/detail/30dayscore", "{\"result\":1,\"lasting_days\":0,\"user_data\":\"" + "01".repeat(15) + "\","
                + "\"lover_data\":\"" + "1".repeat(30) + "\",\"create_date\":\"2026-11-30\",\"now_time\":1796000000000}");
        MainCoverActivity activity = MainCoverActivityTest.startFromLaunch();
        MainCoverFragment cover = coverOf(activity);

        assertTrue(activity.findViewById(R.id.cv_miss_you).performClick());
        RecordedRequest sign = paired.requestTo("v5/sweet/miss/sign");
        assertTrue(sign.getPath(), sign.getPath().contains("last_days="));
        paired.requestTo("v5/sweet/miss/detail/30dayscore");
        MissYouDialog[] dialog = new MissYouDialog[1];
        TestServer.waitFor(() -> {
            for (Fragment f : cover.getParentFragmentManager().getFragments()) {
                if (f instanceof MissYouDialog) {
                    dialog[0] = (MissYouDialog) f;
                }
            }
            return dialog[0] != null;
        });
        // the dialog's button row (restore or "知道了") has its room in the card
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(dialog[0].getDialog().findViewById(R.id.cv_reload_btn).getHeight() > 0);
        // the days' strip lies on a pink the adapter's near-white numbers, circles and lines read on
        android.graphics.drawable.Drawable strip = dialog[0].getDialog().findViewById(R.id.rv_reload_date).getBackground();
        assertTrue(strip instanceof android.graphics.drawable.ColorDrawable && androidx.core.graphics.ColorUtils.calculateContrast(
                0xFFFFEFF5, ((android.graphics.drawable.ColorDrawable) strip).getColor()) > 2);
    }

    @Test
    public void missYouDialogTurnedWithTheScreenClosesWithoutACrash() throws Exception {
        paired.answer("v5/sweet/miss/detail/30dayscore", "{\"result\":1,\"lasting_days\":0,\"user_data\":\"" + "1".repeat(30) + "\","
                + "\"lover_data\":\"" + "1".repeat(30) + "\",\"create_date\":\"2026-11-30\",\"now_time\":1796000000000}");
        org.robolectric.android.controller.ActivityController<MainCoverActivity> main = MainCoverActivityTest.launchFromStart();
        coverOf(main.get());
        assertTrue(main.get().findViewById(R.id.cv_miss_you).performClick());
        TestServer.waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("MissYouDialog") != null);

        // the system builds the shown dialog again without the days its caller passed
        main.recreate();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("MissYouDialog") == null);
    }

    @Test
    public void withNotificationsOffAnOppoCoverAsksInACardThatCloses() throws Exception {
        notificationsOffOnAnOppo();
        MainCoverActivity activity = MainCoverActivityTest.startFromLaunch();

        OpenNotificationDialog[] dialog = new OpenNotificationDialog[1];
        TestServer.waitFor(() -> (dialog[0] = (OpenNotificationDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(OpenNotificationDialog.class.getSimpleName())) != null && dialog[0].getDialog() != null);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.app.Dialog shown = dialog[0].getDialog();
        float dp = activity.getResources().getDisplayMetrics().density;
        // a card that says what it asks, its close picture and the 48dp button to open
        assertTrue(com.talvotro.welove.ViewText.find(shown.getWindow().getDecorView(), "开启通知，不错过TA的消息") != null);
        assertEquals(Math.round(280 * dp), shown.getWindow().getDecorView().getWidth());
        assertEquals(Math.round(48 * dp), shown.findViewById(R.id.tv_open_notification).getHeight());
        android.view.View close = shown.findViewById(R.id.iv_close_intification_dialog);
        assertEquals(Math.round(24 * dp), close.getHeight());
        close.performClick();
        TestServer.waitFor(() -> dialog[0].getDialog() == null);
    }

    @Test
    public void theNotificationPromptComesBackWhenTheScreenTurns() throws Exception {
        notificationsOffOnAnOppo();
        org.robolectric.android.controller.ActivityController<MainCoverActivity> main = MainCoverActivityTest.launchFromStart();
        String tag = OpenNotificationDialog.class.getSimpleName();
        TestServer.waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag(tag) != null);

        main.recreate();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.app.Dialog shown = ((OpenNotificationDialog) main.get().getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        assertTrue(shown.findViewById(R.id.tv_open_notification).isShown());
    }

    @Test
    public void festivalPopIsA280dpCardWithItsPictureWordsAnd48dpButtons() throws Exception {
        // the cover's guides were seen; the server's festival pop of type 3 (Christmas)
        UserLocalSettings.getInstance().setAnniGuideShown(false);
        UserLocalSettings.getInstance().setTimelineGuideShown(false);
        UserLocalSettings.getInstance().setCoverGuideGame(false);
        paired.answer("v5/space/guidepop", "{\"result\":1,\"pop_changed\":1,\"pop_list\":[{\"pop_type\":3,"
                + "\"title\":\"圣诞快乐\",\"content\":\"一起过圣诞吧\",\"button_text\":\"去看看\",\"op_type\":3}]}");
        MainCoverActivity activity = MainCoverActivityTest.startFromLaunch();

        com.talvotro.welove.dialog.FestivalToShopDialog[] pop = new com.talvotro.welove.dialog.FestivalToShopDialog[1];
        TestServer.waitFor(() -> (pop[0] = (com.talvotro.welove.dialog.FestivalToShopDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("FestivalToShopDialog")) != null && pop[0].getDialog() != null);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.app.Dialog shown = pop[0].getDialog();
        float dp = activity.getResources().getDisplayMetrics().density;
        // was a 168 px window of bare lines (关闭, title, content, button) with the content cut off
        assertEquals(Math.round(280 * dp), shown.getWindow().getDecorView().getWidth());
        android.view.View picture = shown.findViewById(R.id.rl_dialog_bg);
        android.widget.TextView content = shown.findViewById(R.id.tv_dialog_content);
        assertTrue(picture.getHeight() >= 100 * dp && content.getTop() >= picture.getBottom());
        android.widget.TextView go = shown.findViewById(R.id.btn_go_shop);
        assertEquals("去看看", go.getText().toString());
        assertEquals(Math.round(48 * dp), go.getHeight());
        android.view.View close = shown.findViewById(R.id.btn_dialog_close);
        assertTrue(close.getWidth() >= 48 * dp && close.getHeight() >= 48 * dp);
        close.performClick();
        TestServer.waitFor(() -> pop[0].getDialog() == null);
    }

    @Test
    public void festivalPopKeepsItsWordsWhenTheScreenTurns() throws Exception {
        UserLocalSettings.getInstance().setAnniGuideShown(false);
        UserLocalSettings.getInstance().setTimelineGuideShown(false);
        UserLocalSettings.getInstance().setCoverGuideGame(false);
        // no festival check in the last 30 minutes (the prefs outlive a test)
        com.talvotro.welove.cover2.UserCachePrefs.getInstance().setFestivalShowTime(UserSpaceData.getInstance().getCurUserId(), 0);
        paired.answer("v5/space/guidepop", "{\"result\":1,\"pop_changed\":1,\"pop_list\":[{\"pop_type\":3,"
                + "\"title\":\"圣诞快乐\",\"content\":\"一起过圣诞吧\",\"button_text\":\"去看看\",\"op_type\":3}]}");
        org.robolectric.android.controller.ActivityController<MainCoverActivity> main = MainCoverActivityTest.launchFromStart();
        TestServer.waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("FestivalToShopDialog") != null);

        // the pop was built by the system again without its caller's setPopData
        main.recreate();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        androidx.fragment.app.DialogFragment pop = (androidx.fragment.app.DialogFragment) main.get()
                .getSupportFragmentManager().findFragmentByTag("FestivalToShopDialog");
        android.widget.TextView content = pop.getDialog().findViewById(R.id.tv_dialog_content);
        assertEquals("一起过圣诞吧", content.getText().toString());
    }

    @Test
    public void partnerWhoHasNotMissedYetCanBeReminded() throws Exception {
        paired.answer("v5/sweet/miss/data", "{\"result\":1,\"has_missed\":1,\"lover_has_missed\":0,\"lasting_days\":3}");
        MainCoverActivity activity = MainCoverActivityTest.startFromLaunch();
        coverOf(activity);

        android.view.View tip = activity.findViewById(R.id.rl_miss_tip);
        // the layout shows the tip from the start; the answer gives it its tap
        TestServer.waitFor(() -> tip.getVisibility() == android.view.View.VISIBLE && tip.hasOnClickListeners());
        // the tip names the partner (the strings take the pronoun GenderUtils passes)
        String remind = ((android.widget.TextView) activity.findViewById(R.id.tv_remind_peer)).getText().toString();
        assertTrue(remind, remind.matches("提醒(他|她|TA)"));
        tip.performClick();

        paired.requestTo("v5/sweet/miss/remind");
        TestServer.waitFor(() -> tip.getVisibility() == android.view.View.GONE);
    }

    @Test
    public void anniversaryTipIsOneLayerAfterTheCoverResumesAndATapClearsIt() throws Exception {
        UserLocalSettings.getInstance().setAnniGuideShown(true);
        org.robolectric.android.controller.ActivityController<MainCoverActivity> main = MainCoverActivityTest.launchFromStart();
        android.view.ViewGroup content = main.get().findViewById(android.R.id.content);
        // the screen and, over it, the tip's dim layer (the guide shows on each resume till it is read)
        TestServer.waitFor(() -> content.getChildCount() == 2);
        // the user leaves the app and comes back without tapping the tip
        main.pause().resume();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(2, content.getChildCount());
        content.getChildAt(1).performClick();
        assertEquals(1, content.getChildCount());
    }

    /** An oppo with notifications off whose cover's guides were seen; the prompt has not shown yet. */
    private static void notificationsOffOnAnOppo() {
        org.robolectric.shadows.ShadowBuild.setBrand("oppo");
        org.robolectric.Shadows.shadowOf((android.app.NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        UserLocalSettings.getInstance().setAnniGuideShown(false);
        UserLocalSettings.getInstance().setTimelineGuideShown(false);
        UserLocalSettings.getInstance().setNotificationTimes(0);
        UserLocalSettings.getInstance().setOpenNotificationTime(0);
    }
}
