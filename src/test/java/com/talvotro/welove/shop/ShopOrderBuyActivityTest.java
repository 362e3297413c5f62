/*
 * Builds an unpaid order from JSON, opens ShopOrderBuyActivity on it, presses pay and picks Alipay
 * in the dialog that follows; PayTask's canned result decides what Alipay returns. A completed
 * payment leads to a status query for the order id from the sign answer, and only a paid answer to
 * that query starts ShopBuySucceedActivity. ShopOrderCache is a singleton the tests clear or seed:
 * an entry linking order 31 to purchase P1 stops a second sign request.
 */
package com.talvotro.welove.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.model.receive.shop.ShopOrderBuyReceive;
import com.talvotro.welove.shop.cache.ShopOrderCache;
import com.talvotro.welove.tools.JSONHandler;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An unpaid order is paid with Alipay; the purchase counts only once the server confirms
 * the paid order, and a payment Alipay doesn't complete leaves the order unpaid; an order paid in
 * the last minutes isn't paid twice.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderBuyActivityTest {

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
        // the cache of launched payments outlives a test in this JVM: no payment of P1 launched yet
        ShopOrderCache.getInstance().removePurchase("P1");
        ShopOrderCache.getInstance().removeOrder(31);
    }

    @After
    public void logOut() {
        // The canned Alipay result is static, so it is cleared after each test, leaving tests that
        // set none without one.
        PayTask.setTestResult(null);
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    /** Opens an unpaid order and chooses to pay it with Alipay. */
    private ShopOrderBuyActivity chooseAlipay() throws Exception {
        String image = server.server.url("/rose.png").toString();
        // goodsDetailN holds a JSON string inside the JSON, so its quotes are escaped twice.
        ShopOrderBuyReceive order = JSONHandler.parse("{\"purchaseId\":\"P1\",\"goodsId\":5,\"goodsName\":\"玫瑰\",\"goodsNum\":1,"
                + "\"goodsImage\":\"" + image + "\","
                + "\"totalPrice\":52.0,\"status\":1,\"payPlatforms\":[1,2],"
                + "\"deliveryList\":[{\"name\":\"小红\",\"address\":\"一号路\",\"phone\":\"100\","
                + "\"goodsDetailN\":\"{\\\"total\\\":\\\"颜色-红\\\"}\"}]}", ShopOrderBuyReceive.class);
        // The sign answer supplies order id 31, which the later status query must carry as
        // order_id=31.
        paths.answer("/v1/pay/order_sign", "{\"result\":1,\"orderId\":31,\"orderInfo\":\"out_trade_no=31\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopOrderBuyActivity.class)
                .putExtra(ShopOrderBuyActivity.SHOP_ORDER_BUY, order);
        ShopOrderBuyActivity activity = Robolectric.buildActivity(ShopOrderBuyActivity.class, intent).setup().get();

        activity.findViewById(R.id.ab_shop_order_detail_buy_now).performClick();
        // Runs the posted work so the payment choice dialog exists before it is looked up.
        ShadowLooper.idleMainLooper();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.ll_ali_button).performClick();
        return activity;
    }

    private ShopOrderBuyActivity payWithAlipay() throws Exception {
        ShopOrderBuyActivity activity = chooseAlipay();
        // Takes the sign request so later checks see only the requests sent after it.
        paths.request("/v1/pay/order_sign");
        return activity;
    }

    @Test
    public void paidOrderConfirmedByTheServerIsBought() throws Exception {
        // The out_trade_no 31 in this result matches the order id from the sign answer.
        PayTask.setTestResult("resultStatus={9000};memo={};result={out_trade_no=\"31\"&subject=\"玫瑰\"}");
        paths.answer("/v1/pay/order/query", "{\"result\":1,\"status\":2}");
        ShopOrderBuyActivity activity = payWithAlipay();

        String query = paths.request("/v1/pay/order/query").getBody().readUtf8();
        assertEquals(true, query.contains("order_id=31"));
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The success screen and the paid label follow the query's answer, so the test waits for
        // the started activity first.
        assertEquals(ShopBuySucceedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(activity.getString(R.string.ab_shop_pay_state_success),
                ((TextView) activity.findViewById(R.id.ab_shop_order_detail_buy_state)).getText().toString());
    }

    @Test
    public void paymentAlipayDidNotCompleteLeavesTheOrderUnpaid() throws Exception {
        ShopOrderBuyActivity activity = payWithAlipay();

        // With no canned Alipay result the payment does not complete, and the failure is shown as
        // a SimplePromptDialogFragment.
        TestServer.waitFor(() -> failureShown(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // sent gives null for a path never requested, so no status query was made.
        assertNull(paths.sent("/v1/pay/order/query"));
        assertEquals(activity.getString(R.string.ab_shop_wait_pay),
                ((TextView) activity.findViewById(R.id.ab_shop_order_detail_buy_state)).getText().toString());
        // the order screen shows its state and the pay button within the screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View payNow = activity.findViewById(R.id.ab_shop_order_detail_buy_now);
        assertTrue(activity.findViewById(R.id.ab_shop_order_detail_buy_state).getHeight() > 0);
        assertTrue(payNow.getHeight() > 0 && payNow.getBottom() <= activity.getWindow().getDecorView().getHeight());
    }

    @Test
    public void orderPaidMinutesAgoIsNotPaidAgain() throws Exception {
        // Recording order 31 for P1 as already launched makes the new Alipay choice a repeat
        // payment.
        ShopOrderCache.getInstance().save(31, "P1");
        ShopOrderBuyActivity activity = chooseAlipay();
        ShadowLooper.idleMainLooper();

        // The activity shows a fragment tagged shopPurchase instead of signing a new payment.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("shopPurchase"));
        // The pause gives any sign request sent in the background time to reach the server before
        // the check.
        Thread.sleep(300);
        assertNull(paths.sent("/v1/pay/order_sign"));
    }

    /**
     * Searches all fragments by type, so the check does not depend on the dialog's tag.
     */
    private static boolean failureShown(ShopOrderBuyActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SimplePromptDialogFragment) {
                return true;
            }
        }
        return false;
    }
}
