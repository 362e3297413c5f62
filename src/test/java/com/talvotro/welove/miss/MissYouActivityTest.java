/*
 * Tests the miss-you detail screen against a paired session with stubbed answers for the month's
 * scores, the restore chance text and the pay order query. A helper feeds a pay response into the
 * pay entry activity; resuming the screen must then query the order and send the restore request,
 * leaving no stored pay result for goods 2501, while a cancelled payment must cause neither
 * request. Other tests check that switching month keeps the chosen tab marked, that the days and
 * buttons have room, and that the make-up either orders goods 2501 or spends a leftover paid
 * chance. The last test checks that the restore history's empty text is centred.
 */
package com.talvotro.welove.miss;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.qqsweet.R;
import com.talvotro.qqsweet.wxapi.WXPayEntryActivity;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.mvp.maincover.Paired;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.user.UserLocalSettings;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Miss-you detail and the paid make-up sign-in: WeChat's pay answer (the test's own
 * call) is stored, the order is confirmed by the server, and only then is the day restored.
 */
@RunWith(RobolectricTestRunner.class)
public class MissYouActivityTest {

    private Paired paired;

    @Before
    public void setUp() {
        // The data strings are sized to the month, 31 characters for month 12 and 30 for month 11
        // below; lasting_days 5 and lover_lasting_days 7 are the counts shown, paid_chance 0
        // leaves no paid chance, and the order query answers status 2.
        paired = new Paired()
                .answer("v5/sweet/miss/detail/score", "{\"result\":1,\"lasting_days\":5,\"lover_lasting_days\":7,"
                        + "\"user_data\":\"" + "1".repeat(31) + "\",\"lover_data\":\"" + "1".repeat(31) + "\","
                        + "\"year\":2026,\"month\":12,\"create_date\":\"2026-01-01\",\"now_time\":1796000000000}")
                .answer("v5/sweet/miss/restore/chance/text", "{\"result\":1,\"paid_chance\":0}")
                .answer("v1/pay/order/query", "{\"result\":1,\"status\":2}");
        // the last tap (of an earlier test in this JVM) was on another view
        FastClickUtil.notFastClick(0);
    }

    @After
    public void logOut() {
        paired.close();
    }

    /**
     * Opens with lover_missed set and idles the looper so startup work runs before views are
     * checked.
     */
    private ActivityController<MissYouActivity> open() {
        ActivityController<MissYouActivity> controller = Robolectric.buildActivity(MissYouActivity.class,
                new Intent().putExtra("lover_missed", true)).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** What WeChat hands the app after a payment for goods 2501. */
    private static void weChatPaid(int errCode) {
        // 0 is the success code and -2 the one the cancel test uses.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // Order id 12 and goods 2501 come from here: the order query must send order_id=12, and
        // the stored pay result is looked up under 2501.
        resp.extData = "result={order_id=\"12\"&context=\"2501\"&subject=\"restore\"}";
        // The pay entry activity is only created, not resumed; onResp is called on it directly.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
    }

    @Test
    public void showsBothCountsAndRestoresAfterTheServerConfirmsThePayment() throws Exception {
        ActivityController<MissYouActivity> controller = open();
        MissYouActivity activity = controller.get();
        TextView mine = activity.findViewById(R.id.tv_i_miss_count);
        // 5 and 7 are the stubbed lasting_days and lover_lasting_days.
        TestServer.waitFor(() -> "5".contentEquals(mine.getText()));
        assertEquals("7", ((TextView) activity.findViewById(R.id.tv_lover_miss_count)).getText().toString());
        TextView button = activity.findViewById(R.id.tv_3);
        // Waits for the button's label as it reads with paid_chance 0.
        TestServer.waitFor(() -> "3元补签".contentEquals(button.getText()));

        weChatPaid(0);
        // The pay result is stored before this; the pause and resume cycle is what the test relies
        // on to send the order query.
        controller.pause().resume();

        RecordedRequest query = paired.requestTo("/v1/pay/order/query");
        // The order query is checked through its form body, not its path.
        assertTrue(query.getBody().readUtf8().contains("order_id=12"));
        RecordedRequest restore = paired.requestTo("v5/sweet/miss/restore?");
        assertTrue(restore.getPath(), restore.getPath().contains("is_vip_chance=0"));
        // The stored WXPAY_RESULT for goods 2501 must be cleared once the order is handled.
        assertNull(UserLocalSettings.getInstance().getUserString(2501, "WXPAY_RESULT"));
    }

    @Test
    public void cancelledPaymentQueriesNoOrderAndRestoresNothing() throws Exception {
        // The cancelled answer is delivered before the screen opens, so the screen's first start
        // is what would act on it.
        weChatPaid(-2);
        MissYouActivity activity = open().get();

        // every request the screen sent once its counts are shown
        TestServer.waitFor(() -> "5".contentEquals(((TextView) activity.findViewById(R.id.tv_i_miss_count)).getText()));
        // Sleeps and idles so late requests are queued before the queue is drained.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        RecordedRequest r;
        // Takes every recorded request, waiting up to 100 ms for each, and stops at the first
        // null; none may be an order query or a restore.
        while ((r = paired.server.server.takeRequest(100, java.util.concurrent.TimeUnit.MILLISECONDS)) != null) {
            assertTrue(r.getPath(), !r.getPath().contains("order/query") && !r.getPath().contains("miss/restore?"));
        }
        // A cancelled payment leaves no stored result either.
        assertNull(UserLocalSettings.getInstance().getUserString(2501, "WXPAY_RESULT"));
    }

    @Test
    public void anotherMonthKeepsTheChosenTabMarked() throws Exception {
        MissYouActivity activity = open().get();
        TestServer.waitFor(() -> "5".contentEquals(((TextView) activity.findViewById(R.id.tv_i_miss_count)).getText()));
        // The lover tab is chosen first so the month change below can be checked against it.
        assertTrue(activity.findViewById(R.id.rl_lover).performClick());
        // The next answer is month 11 with lasting_days 6, so the count turning 6 proves the new
        // month loaded.
        paired.answer("v5/sweet/miss/detail/score", "{\"result\":1,\"lasting_days\":6,\"lover_lasting_days\":7,"
                + "\"user_data\":\"" + "1".repeat(30) + "\",\"lover_data\":\"" + "1".repeat(30) + "\","
                + "\"year\":2026,\"month\":11,\"create_date\":\"2026-01-01\",\"now_time\":1796000000000}");

        // Steps to the other month, from 12 to 11 in the stubs.
        assertTrue(activity.findViewById(R.id.iv_left).performClick());

        TestServer.waitFor(() -> "6".contentEquals(((TextView) activity.findViewById(R.id.tv_i_miss_count)).getText()));
        // After the reload the lover tab's marker is still shown and the user's own is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_lover).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_mine).getVisibility());
    }

    /** Taps a missed day (the first tap only plays the miss animation) and then the make-up button. */
    private static void makeUp(MissYouActivity activity) throws Exception {
        TextView button = activity.findViewById(R.id.tv_3);
        // Waits until the button has a label, so the chance text has loaded before the days are
        // tapped.
        TestServer.waitFor(() -> button.getText().length() > 0);
        activity.onItemClick(2026, 12, 5, false);
        activity.onItemClick(2026, 12, 5, false);
        assertTrue(activity.findViewById(R.id.cv_reload_btn).performClick());
    }

    @Test
    public void theTabsTheDaysAndTheMakeUpButtonHaveRoom() throws Exception {
        MissYouActivity activity = open().get();
        TestServer.waitFor(() -> ((TextView) activity.findViewById(R.id.tv_3)).getText().length() > 0);
        // a calendar day shows its date in its circle
        RecyclerView days = activity.findViewById(R.id.rv_miss_you_detail);
        TestServer.waitFor(() -> days.getChildCount() > 0);
        View circle = days.getChildAt(0).findViewById(R.id.cv_miss_you_circle);
        // The date text's parent must be the circle view itself.
        assertTrue(circle.getHeight() > 0 && days.getChildAt(0).findViewById(R.id.tv_miss_you_date).getParent() == circle);
        assertTrue(activity.findViewById(R.id.rl_lover).getHeight() > 0 && activity.findViewById(R.id.rl_ours).getHeight() > 0);
        assertTrue(((TextView) activity.findViewById(R.id.tv_to_restore_history)).getText().length() > 0);

        activity.onItemClick(2026, 12, 5, false);
        activity.onItemClick(2026, 12, 5, false);
        ShadowLooper.idleMainLooper();
        // The make-up button must have height after the second tap on a missed day.
        assertTrue(activity.findViewById(R.id.cv_reload_btn).getHeight() > 0);
    }

    @Test
    public void withoutAChanceTheMakeUpOrdersGoods2501FromWeChatPay() throws Exception {
        MissYouActivity activity = open().get();
        makeUp(activity);

        RecordedRequest order = paired.requestTo("/v1/pay/weixin/order_sign");
        // The order sign request's body must name goods 2501.
        assertTrue(order.getBody().readUtf8().contains("2501"));
    }

    @Test
    public void aPaidChanceLeftRestoresTheDayWithoutPaying() throws Exception {
        // Overrides the setUp stub so one paid chance is left.
        paired.answer("v5/sweet/miss/restore/chance/text", "{\"result\":1,\"paid_chance\":1}");
        MissYouActivity activity = open().get();
        makeUp(activity);

        RecordedRequest restore = paired.requestTo("v5/sweet/miss/restore?");
        // date=5 is the day tapped in makeUp.
        assertTrue(restore.getPath(), restore.getPath().contains("date=5"));
    }

    @Test
    public void theRestoreHistoryOpensAndAsksForItsRecords() throws Exception {
        paired.answer("v5/sweet/miss/restore/history", "{\"result\":1,\"rows\":[]}");
        MissYouActivity activity = open().get();
        assertTrue(activity.findViewById(R.id.tv_to_restore_history).performClick());

        // The started intent is replayed into the history activity, and only its decor view is
        // kept for searching.
        View history = Robolectric.buildActivity(MissRestoreHistoryActivity.class, org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        paired.requestTo("v5/sweet/miss/restore/history");
        // none yet: the empty state's words stand in the middle, under its picture
        TestServer.waitFor(() -> ViewText.find(history, "这里还什么都没有") != null);
        TextView empty = ViewText.find(history, "这里还什么都没有");
        int[] at = new int[2];
        empty.getLocationOnScreen(at);
        // Compares the on-screen centre of the first text line with half the window width, within
        // 2 pixels; it uses the line's own left and right, so the check holds even when the view
        // is wider than its text.
        assertEquals(history.getWidth() / 2f, at[0] + (empty.getLayout().getLineLeft(0) + empty.getLayout().getLineRight(0)) / 2, 2);
    }
}
