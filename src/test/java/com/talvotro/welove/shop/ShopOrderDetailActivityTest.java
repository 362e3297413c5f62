/*
 * Opens ShopOrderDetailActivity on a parsed goods with a count and feature text, then picks a
 * delivery address by returning a result from ShopAddrManagerActivity. The address id drives the
 * postage request, and the total shown combines price, count and the returned fee. Pressing buy
 * sends address, count and goods id and brings up the payment dialog. The second test comes back
 * from the address book with an empty list, which leaves no address chosen, so buying only shows a
 * toast.
 */
package com.talvotro.welove.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.model.receive.shop.ShopAddressDetail;
import com.talvotro.welove.model.receive.shop.ShopGoodsDetailReceive;
import com.talvotro.welove.tools.JSONHandler;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Placing an order: the chosen address prices the postage (the total is goods times count
 * plus the carrier's fee), and buying places the order and offers its payment.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderDetailActivityTest {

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
    public void addressPricesThePostageAndBuyingPlacesTheOrder() throws Exception {
        // Price 52.0 is the per-item price that the total multiplies by the count.
        ShopGoodsDetailReceive goods = JSONHandler.parse("{\"goodsId\":5,\"goodsName\":\"玫瑰\",\"price\":52.0,\"mailType\":1,"
                + "\"goodsImage\":\"" + server.server.url("/rose.png") + "\"}", ShopGoodsDetailReceive.class);
        // A single carrier with fee 10.0, which the total adds to the goods cost.
        paths.answer("/v5/shop/order/postage", "{\"result\":1,\"mailTime\":\"3天内\",\"mailInfos\":[{\"mailCompany\":\"顺丰\",\"mailFee\":10.0}]}");
        paths.answer("/v5/shop/order/buy", "{\"result\":1,\"purchaseId\":\"P9\",\"goodsId\":5,\"status\":1,\"payPlatforms\":[1,2]}");
        // shop_buy_count and goods_detail are the extras ShopActivity sends, here two items of the
        // kind 颜色-红.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopOrderDetailActivity.class)
                .putExtra(ShopOrderDetailActivity.SHOP_GOODS_DETAIL, goods).putExtra("shop_buy_count", 2)
                .putExtra("goods_detail", "颜色-红");
        ShopOrderDetailActivity activity = Robolectric.buildActivity(ShopOrderDetailActivity.class, intent).setup().get();

        activity.findViewById(R.id.ab_shop_order_detail_address_layout).performClick();
        ShadowActivity.IntentForResult book = shadowOf(activity).getNextStartedActivityForResult();
        // Tapping the address row opens the address book for a result, not as a plain screen.
        assertEquals(ShopAddrManagerActivity.class.getName(), book.intent.getComponent().getClassName());
        ShopAddressDetail home = JSONHandler.parse("{\"addressId\":3,\"name\":\"小红\",\"address\":\"一号路\"}", ShopAddressDetail.class);
        // The address book's answer is delivered directly, carrying address 3.
        shadowOf(activity).receiveResult(book.intent, Activity.RESULT_OK,
                new Intent().putExtra(ShopOrderDetailActivity.SHOP_CHOOSE_ADDRESS, home));

        String postage = paths.request("/v5/shop/order/postage").getBody().readUtf8();
        assertTrue(postage, postage.contains("address_id=3"));
        TextView total = activity.findViewById(R.id.ab_shop_order_detail_sum_count);
        // 52.00 × 2 + 10.00 = 114.00, shown with the ￥ sign and two decimals; the wait covers the
        // postage answer arriving asynchronously.
        TestServer.waitFor(() -> "￥114.00".equals(total.getText().toString()));
        // the address row, the total and the buy button show within the screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View buyNow = activity.findViewById(R.id.ab_shop_order_detail_buy_now);
        assertTrue(activity.findViewById(R.id.ab_shop_order_detail_address_layout).getHeight() > 0 && total.getHeight() > 0);
        assertTrue(buyNow.getHeight() > 0 && buyNow.getBottom() <= activity.getWindow().getDecorView().getHeight());

        activity.findViewById(R.id.ab_shop_order_detail_buy_now).performClick();
        String buy = paths.request("/v5/shop/order/buy").getBody().readUtf8();
        // The buy request names the address in a plural address_ids field, together with the count
        // 2 and goods 5.
        assertTrue(buy, buy.contains("address_ids=3") && buy.contains("num=2") && buy.contains("goods_id=5"));
        // Only a latest dialog holding the Alipay row satisfies the wait, so an earlier dialog
        // cannot end it.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_ali_button) != null);
        Dialog payment = ShadowDialog.getLatestDialog();
        assertNotNull(payment.findViewById(R.id.ll_weixin_button));
        // both ways to pay show, with their words
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(payment.findViewById(R.id.ll_ali_button).getHeight() > 0);
        // ViewText.find locates the label by its text within the WeChat row.
        assertNotNull(ViewText.find(payment.findViewById(R.id.ll_weixin_button), "微信支付"));
    }

    @Test
    public void anAddressDeletedInTheBookIsNotBoughtWith() throws Exception {
        ShopGoodsDetailReceive goods = JSONHandler.parse("{\"goodsId\":5,\"goodsName\":\"玫瑰\",\"price\":52.0,\"mailType\":1,"
                + "\"goodsImage\":\"" + server.server.url("/rose.png") + "\"}", ShopGoodsDetailReceive.class);
        paths.answer("/v5/shop/order/postage", "{\"result\":1,\"mailTime\":\"3天内\",\"mailInfos\":[{\"mailCompany\":\"顺丰\",\"mailFee\":10.0}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopOrderDetailActivity.class)
                .putExtra(ShopOrderDetailActivity.SHOP_GOODS_DETAIL, goods).putExtra("shop_buy_count", 1)
                .putExtra("goods_detail", "颜色-红");
        ShopOrderDetailActivity activity = Robolectric.buildActivity(ShopOrderDetailActivity.class, intent).setup().get();
        activity.findViewById(R.id.ab_shop_order_detail_address_layout).performClick();
        ShadowActivity.IntentForResult book = shadowOf(activity).getNextStartedActivityForResult();
        ShopAddressDetail home = JSONHandler.parse("{\"addressId\":3,\"name\":\"小红\",\"address\":\"一号路\"}", ShopAddressDetail.class);
        shadowOf(activity).receiveResult(book.intent, Activity.RESULT_OK,
                new Intent().putExtra(ShopOrderDetailActivity.SHOP_CHOOSE_ADDRESS, home));
        // The first choice's postage request is taken before the address book is opened again.
        paths.request("/v5/shop/order/postage");

        // the user opens the address book again, deletes that address and goes back
        activity.findViewById(R.id.ab_shop_order_detail_address_layout).performClick();
        book = shadowOf(activity).getNextStartedActivityForResult();
        // The book returns RESULT_CANCELED with an empty address list, so the earlier address no
        // longer exists and the screen must drop it rather than keep the old choice.
        shadowOf(activity).receiveResult(book.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra(ShopOrderDetailActivity.SHOP_CHOOSE_ADDRESS_LIST, new ArrayList<ShopAddressDetail>()));
        activity.findViewById(R.id.ab_shop_order_detail_buy_now).performClick();
        // Instead of a buy request, the screen shows a toast asking for an address first.
        assertEquals(activity.getString(R.string.ab_shop_order_choose_address_first), ShadowToast.getTextOfLatestToast());
    }
}
