/*
 * Drives the check-in home and detail screens against a mock server, with a logged-in couple
 * (users 1 and 2, love space 7). The punch helper serves an index with two unpunched cards and
 * waits until the first card's row is laid out. It then clicks that row's punch button. The tests
 * answer or refuse v5/punch/punch and check the section count, the row's count and whether a
 * CheckinShareDialog appears. Other tests cover the records tab layout, a detail result updating
 * its row, and the detail screen itself. logIn fills the UserSpaceData singleton before the server
 * starts, and logOut clears it.
 */
package com.talvotro.welove.checkin;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.checkin.fragment.CheckinShareDialog;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The native check-in home lists my habit cards and punches one; a lucky streak offers the
 * streak card for sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInHomeActivityTest {

    private TestServer server;
    private PathDispatcher paths;

    @Before
    public void logIn() {
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        session.setCurUser(me);
        UserSpaceData.SpaceUser peer = new UserSpaceData.SpaceUser();
        peer.setUserId(2L);
        session.setPeerUser(peer);
        session.setLoveSpaceId(7L);
        server = new TestServer();
        paths = PathDispatcher.on(server);
    }

    @After
    public void logOut() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    /** Opens the home with two unpunched cards, the first of the given streak, and punches that one. */
    private CheckInHomeActivity punch(int streak) throws Exception {
        // Only card 9 gets duration_num and punch_sum equal to streak, while card 10 leaves them
        // out, so any streak effect comes from the clicked card. card_sum 2 with punched 0 gives
        // the section count that the tests read as (0/2) before and (1/2) after.
        paths.answer("v5/punch/index", "{\"result\":1,\"dis_status\":1,\"card_sum\":2,\"punched\":0,"
                + "\"user_cards\":[{\"user_card_id\":9,\"text\":\"早睡\",\"is_punched\":0,\"duration_num\":" + streak
                + ",\"punch_sum\":" + streak + "},{\"user_card_id\":10,\"text\":\"早起\",\"is_punched\":0}],\"recommend_cards\":[]}");
        CheckInHomeActivity activity = Robolectric.buildActivity(CheckInHomeActivity.class).setup().get();
        RecyclerView list = ViewText.list(activity.getWindow().getDecorView());
        // The first wait finds the row; the second finds the text itself, so the row is bound
        // before its button is measured and clicked.
        TestServer.waitFor(() -> ViewText.row(list, "早睡") != null);
        // the card's row is on the screen with its name and its punch button (the title row filled the list)
        TestServer.waitFor(() -> ViewText.find(list, "早睡") != null);
        // A positive height shows the punch button is really laid out, not squeezed off the list
        // by the title row.
        org.junit.Assert.assertTrue(list.findViewById(R.id.checkin_card_check_button).getHeight() > 0);
        ViewText.row(list, "早睡").findViewById(R.id.checkin_card_check_button).performClick();
        return activity;
    }

    /**
     * Reports whether any fragment in the support fragment manager is a CheckinShareDialog, which
     * is how the share offer appears.
     */
    private static boolean shareOffered(CheckInHomeActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CheckinShareDialog) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void punchingACardSendsItAndCountsIt() throws Exception {
        CheckInHomeActivity activity = punch(3);

        RecordedRequest request = paths.request("v5/punch/punch");
        // The request names card 9, the card whose row the helper clicked.
        assertEquals("9", request.getRequestUrl().queryParameter("user_card_id"));
        RecyclerView list = ViewText.list(activity.getWindow().getDecorView());
        // the section title counts the punch at once (我的打卡(1/2))
        TestServer.waitFor(() -> ViewText.find(list, "(1/2)") != null);
        // A streak of 3 adds no share dialog, unlike the 29 used in the lucky-streak test.
        assertFalse(shareOffered(activity));
    }

    @Test
    public void aPunchTheServerRefusesLeavesTheCardUnpunched() throws Exception {
        // A 500 for the punch request makes the screen show the get_data_failed toast awaited
        // below.
        paths.answer("v5/punch/punch", request -> new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        CheckInHomeActivity activity = punch(3);

        paths.request("v5/punch/punch");
        TestServer.waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                .startsWith(activity.getString(R.string.get_data_failed)));
        // Flushes pending main-thread work so the row has been rebound after the failure before
        // its views are read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        RecyclerView list = ViewText.list(activity.getWindow().getDecorView());
        View row = ViewText.row(list, "早睡");
        // the row reads its old count and can be punched again
        assertEquals("3", ((android.widget.TextView) row.findViewById(R.id.ab_checkin_check_card_checked_times)).getText().toString());
        org.junit.Assert.assertTrue(row.findViewById(R.id.checkin_card_check_button).isEnabled());
    }

    @Test
    public void reachingALuckyStreakOffersTheStreakCard() throws Exception {
        // A served streak of 29 is what this test relies on to bring up the share dialog once the
        // punch is answered.
        CheckInHomeActivity activity = punch(29);

        paths.request("v5/punch/punch");
        TestServer.waitFor(() -> shareOffered(activity));
    }

    @Test
    public void theRecordsTabShowsEachRecordOnScreen() throws Exception {
        long now = System.currentTimeMillis();
        // Builds three records one minute apart, newest first, each with its own description so
        // its row can be found.
        StringBuilder records = new StringBuilder("{\"result\":1,\"records_sum\":3,\"daily_records\":[");
        for (int i = 0; i < 3; i++) {
            records.append(i == 0 ? "" : ",").append("{\"opt_type\":3,\"opt_who\":0,\"opt_timestamp\":")
                    .append(now - i * 60000L).append(",\"opt_descrb\":\"记录").append(i).append("\"}");
        }
        paths.answer("v5/punch/getrecords", records.append("]}").toString());
        CheckInHomeActivity activity = Robolectric.buildActivity(CheckInHomeActivity.class).setup().get();
        // The records list exists only after this tab click, which is why the wait also checks
        // that the list is not null.
        activity.findViewById(R.id.ab_record_checkin_container).performClick();
        TestServer.waitFor(() -> activity.findViewById(R.id.ab_record_checkin_recycler_view) != null
                && ViewText.find(activity.findViewById(R.id.ab_record_checkin_recycler_view), "记录2") != null);
        View page = activity.findViewById(R.id.ab_record_checkin_recycler_view);

        // each record's row lies inside the list (the date row, the screen's height, pushed them out of it)
        for (int i = 0; i < 3; i++) {
            View row = ViewText.find(page, "记录" + i);
            // Climbs from the text view up to the list's direct child, the row whose bounds are
            // compared with the list.
            while (row.getParent() != page) {
                row = (View) row.getParent();
            }
            // A row passes only if it has height and ends within the list's height; a row pushed
            // below the list's bottom fails.
            org.junit.Assert.assertTrue(row.getHeight() > 0 && row.getBottom() <= page.getHeight());
        }
    }

    @Test
    public void aPunchOnTheDetailRaisesTheRowsDayCount() throws Exception {
        paths.answer("v5/punch/index", "{\"result\":1,\"dis_status\":1,\"card_sum\":1,\"punched\":0,"
                + "\"user_cards\":[{\"user_card_id\":9,\"text\":\"早睡\",\"is_punched\":0,\"duration_num\":2,\"punch_sum\":2}],\"recommend_cards\":[]}");
        CheckInHomeActivity activity = Robolectric.buildActivity(CheckInHomeActivity.class).setup().get();
        RecyclerView list = ViewText.list(activity.getWindow().getDecorView());
        TestServer.waitFor(() -> ViewText.row(list, "早睡") != null);
        ViewText.row(list, "早睡").findViewById(R.id.ab_checkin_check_card_layout).performClick();

        // the detail punched the card and went back: the row reads 3 days, as the detail did
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(activity);
        // Replays the detail's result for request code 101, carrying card 9 and a changed status;
        // the row must then move from the served 2 days to 3.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, 101, new android.content.Intent()
                .putExtra("CHECK_CARD_ID", 9L).putExtra("CHECK_CARD_STATUS_CHANGE", true));
        TestServer.waitFor(() -> "3".equals(((android.widget.TextView) ViewText.row(list, "早睡")
                .findViewById(R.id.ab_checkin_check_card_checked_times)).getText().toString()));
    }

    @Test
    public void aCardsDetailLabelsItsCountersAndDrawsItsShareCardOffTheScreen() throws Exception {
        // Only the text and the streak are set; the detail takes the card straight from the intent
        // extra.
        com.talvotro.welove.rxapi.checkin.model.UserCheckCard card = new com.talvotro.welove.rxapi.checkin.model.UserCheckCard();
        card.setText("早睡");
        card.setDurationNum(3);
        CheckInDetailActivity detail = Robolectric.buildActivity(CheckInDetailActivity.class, new android.content.Intent()
                .putExtra(CheckInDetailActivity.EXTRA_CHECKIN_DETAIL_CHECK_CARD, card)).setup().get();

        // the edit action in the bar, the streak over its label, the share card's texts (分享 分享) not on the screen
        org.junit.Assert.assertNotNull(detail.findViewById(R.id.toolbar).findViewById(R.id.tv_right));
        org.junit.Assert.assertNotNull(ViewText.find((View) detail.findViewById(R.id.checkin_days_count_continue).getParent(), "连续打卡"));
        // isShown is false when the view or any of its ancestors is not visible, so this checks
        // that the share card stays off screen.
        assertFalse(detail.findViewById(R.id.ab_checkin_share_text).isShown());
        // the share still draws the card into its picture
        detail.findViewById(R.id.share_btn).performClick();
        // The share writes checkin_lasting_share.jpg into the screenshot store directory; a
        // non-empty file shows the hidden card was still drawn into the picture.
        org.junit.Assert.assertTrue(com.talvotro.welove.tools.ScreenShotUtil.getImageFileStoreDir(detail, "checkin_lasting_share.jpg").length() > 0);
    }
}
