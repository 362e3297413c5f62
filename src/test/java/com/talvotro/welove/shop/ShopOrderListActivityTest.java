/*
 * Runs the order list screen against a TestServer that answers by path. The first test checks that
 * each row shows its name, count, price and state. It also checks that tapping a row starts
 * ShopOrderBuyActivity for a result, carrying that row's order, and that a result whose order has
 * a new status takes that row out of the list. The second test checks where the empty-list text
 * sits and that the buttons under it stay hidden. logIn must fill the session singleton before any
 * activity is built, since the screen's requests carry its token and user, and logOut clears the
 * singleton so it does not reach other tests.
 */
package com.talvotro.welove.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.model.receive.shop.ShopOrderBuyReceive;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders: each order opens its own screen, and an order cancelled there leaves the
 * list.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderListActivityTest {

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
    public void anOrderOpensAndOnceCancelledLeavesTheList() throws Exception {
        // The answer holds two orders. Rows read "name xcount", so P2 with goodsNum 2 shows "巧克力
        // x2", and its price line reads "￥40.00", two spaces, then the wait-pay string that status
        // 1 maps to.
        paths.answer("/v5/shop/order/list", "{\"result\":1,\"purchaseList\":["
                + "{\"purchaseId\":\"P1\",\"goodsName\":\"玫瑰\",\"goodsNum\":1,\"totalPrice\":52.0,\"status\":2},"
                + "{\"purchaseId\":\"P2\",\"goodsName\":\"巧克力\",\"goodsNum\":2,\"totalPrice\":40.0,\"status\":1}]}");
        ShopOrderListActivity activity = Robolectric.buildActivity(ShopOrderListActivity.class).setup().get();
        // This blocks until the list request has reached the server; rows can only appear after
        // its answer is parsed, so the next line still has to wait for them.
        paths.request("/v5/shop/order/list");
        View root = activity.getWindow().getDecorView();
        TestServer.waitFor(() -> ViewText.find(root, "巧克力 x2") != null);
        // each row says its order's state
        assertNotNull(ViewText.find(root, "￥40.00  " + activity.getString(R.string.ab_shop_wait_pay)));

        ((View) ViewText.find(root, "巧克力 x2").getParent()).performClick();
        // The click goes to the text's parent, the row container, because that view holds the
        // listener that starts the order screen.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShopOrderBuyActivity.class.getName(), opened.intent.getComponent().getClassName());
        ShopOrderBuyReceive order = (ShopOrderBuyReceive) opened.intent.getSerializableExtra(ShopOrderBuyActivity.SHOP_ORDER_BUY);
        // P2 is the second row, so this proves the extra is the tapped order and not simply the
        // first one.
        assertEquals("P2", order.getPurchaseId());

        // the order screen hands back the order, cancelled, with its place in the list
        order.setStatus(3);
        // Copying opened.intent keeps every extra the list put in, then the order extra is
        // replaced by the changed order.
        Intent result = new Intent(opened.intent).putExtra(ShopOrderBuyActivity.SHOP_ORDER_BUY, order);
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, result);
        // The list changes only after receiveResult's handling has run, so the test waits for the
        // row to vanish instead of checking right away.
        TestServer.waitFor(() -> ViewText.find(root, "巧克力 x2") == null);
        assertNotNull(ViewText.find(root, "玫瑰 x1"));
        // Looking up the bare name, not "巧克力 x2", proves that no row of that goods remains under
        // any count.
        assertNull(ViewText.find(root, "巧克力"));
    }

    @Test
    public void withNoOrdersTheEmptyStateStandsInTheMiddleWithoutItsHiddenButtonsWords() throws Exception {
        paths.answer("/v5/shop/order/list", "{\"result\":1,\"purchaseList\":[]}");
        ShopOrderListActivity activity = Robolectric.buildActivity(ShopOrderListActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        TestServer.waitFor(() -> ViewText.find(root, activity.getString(R.string.ab_shop_order_no_pay)) != null);
        TextView empty = ViewText.find(root, activity.getString(R.string.ab_shop_order_no_pay));
        int[] at = new int[2];
        empty.getLocationOnScreen(at);
        // The text's centre on screen is its left edge plus the midpoint of its first line's left
        // and right bounds. It must lie within 2 px of half the decor width: for a width of 480 it
        // must fall between 238 and 242.
        assertEquals(root.getWidth() / 2f, at[0] + (empty.getLayout().getLineLeft(0) + empty.getLayout().getLineRight(0)) / 2, 2);
        // Both button texts must be hidden; either one showing fails the test.
        assertFalse(activity.findViewById(R.id.reload_btn_text).isShown() || activity.findViewById(R.id.publish_btn_text).isShown());
    }
}
