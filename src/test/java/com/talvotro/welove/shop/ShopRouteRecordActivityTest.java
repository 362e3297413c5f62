/*
 * Runs the parcel route screen. Two tests give it a package id, mail number and carrier name by
 * intent and answer the mail-status path with canned records; they check the request form, the
 * hotline, the record rows and the toolbar and carrier layout. The third test runs a whole
 * purchase against a LocalServer. It places an order from the order form with a stored address and
 * a chosen carrier, launches WeChat Pay, and marks the pay order paid on the server. It then
 * reopens the order from the list and follows its parcel to this screen. The session set-up and
 * teardown mirror ShopOrderListActivityTest.
 */
package com.talvotro.welove.shop;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.model.receive.shop.ShopAddressDetail;
import com.talvotro.welove.model.receive.shop.ShopGoodsDetailReceive;
import com.talvotro.welove.shop.cache.ShopOrderCache;
import com.talvotro.welove.tools.JSONHandler;
import com.talvotro.welove.user.UserSpaceData;

import com.google.gson.JsonObject;

import localserver.GamesShopPayRoutes;
import localserver.LocalServer;
import localserver.Store;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A parcel's route: the carrier's records for the package, newest first, with the
 * carrier's hotline.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopRouteRecordActivityTest {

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
    public void parcelRouteIsShownWithTheCarriersHotline() throws Exception {
        // The two records come newest first; the test expects the list to keep this order and to
        // keep each text with its own time.
        paths.answer("/v5/shop/getmailstatus", "{\"result\":1,\"state\":3,\"data\":["
                + "{\"context\":\"已签收\",\"ftime\":\"2024-03-02 10:00\"},{\"context\":\"运输中\",\"ftime\":\"2024-03-01 08:00\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopRouteRecordActivity.class)
                .putExtra(ShopRouteRecordActivity.PACKAGE_ID, 77L).putExtra(ShopRouteRecordActivity.MAIL_NO, "SF100")
                .putExtra(ShopRouteRecordActivity.MAIL_COMPANY, "顺丰速运");
        ShopRouteRecordActivity activity = Robolectric.buildActivity(ShopRouteRecordActivity.class, intent).setup().get();

        // The request body is a form; it must carry the package id and mail number from the
        // intent's extras.
        String sent = paths.request("/v5/shop/getmailstatus").getBody().readUtf8();
        assertTrue(sent, sent.contains("package_id=77") && sent.contains("mail_no=SF100"));
        TextView hotline = activity.findViewById(R.id.express_hotline);
        // The answer carries no hotline, so the expected number comes from the carrier given in
        // the intent. It is set only after the answer arrives, hence the wait.
        TestServer.waitFor(() -> "95338".equals(hotline.getText().toString()));
        RecyclerView records = activity.findViewById(R.id.record_list);
        assertEquals(2, records.getAdapter().getItemCount());
        // ViewText.row finds the row holding the record text; finding the time inside that same
        // row proves each text stays paired with its own time.
        assertNotNull(ViewText.find(ViewText.row(records, "已签收"), "2024-03-02 10:00"));
    }

    @Test
    public void titleStandsInTheBarBesideBackAndTheIconBesideTheCarrier() throws Exception {
        paths.answer("/v5/shop/getmailstatus", "{\"result\":1,\"state\":3,\"data\":[{\"context\":\"运输中\",\"ftime\":\"2024-03-01 08:00\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopRouteRecordActivity.class)
                .putExtra(ShopRouteRecordActivity.PACKAGE_ID, 77L).putExtra(ShopRouteRecordActivity.MAIL_NO, "SF100")
                .putExtra(ShopRouteRecordActivity.MAIL_COMPANY, "顺丰速运");
        ShopRouteRecordActivity activity = Robolectric.buildActivity(ShopRouteRecordActivity.class, intent).setup().get();
        TextView hotline = activity.findViewById(R.id.express_hotline);
        TestServer.waitFor(() -> "95338".equals(hotline.getText().toString()));
        // Idling runs the pending layout passes, so the window positions read below are final.
        ShadowLooper.idleMainLooper();

        // was: the title above the bar at the left edge, back under it; the icon a full-width strip
        View bar = activity.findViewById(R.id.toolbar);
        View back = activity.findViewById(R.id.rl_back);
        View title = activity.findViewById(R.id.tv_title);
        // The title's top lies inside the bar and above the back button's bottom, and its left
        // edge is at or past the back button's right edge. So it sits on the bar's line, to the
        // right of back.
        assertTrue(inWindow(title)[1] >= inWindow(bar)[1] && inWindow(title)[1] < inWindow(back)[1] + back.getHeight()
                && inWindow(title)[0] >= inWindow(back)[0] + back.getWidth());
        View icon = activity.findViewById(R.id.express_icon);
        View name = activity.findViewById(R.id.express_name);
        // The icon must have a width, must end at or before the name begins, and the name's top
        // must be above the icon's bottom, so the two stand side by side on one line.
        assertTrue(icon.getWidth() > 0 && inWindow(icon)[0] + icon.getWidth() <= inWindow(name)[0]
                && inWindow(name)[1] < inWindow(icon)[1] + icon.getHeight());
    }

    @Test
    public void paidOrderOnTheServerStandInOffersItsParcelsRouteFromTheOrderScreen() throws Exception {
        LocalServer local = LocalServer.start(0, 0);
        // local.stop sits in finally, so a failed assertion still stops the server.
        try {
            // From here on, the app's requests and push connection go to the local server rather
            // than the TestServer.
            TestServer.pointAppAt(local.url(), local.pushAddress());
            // A server-side account replaces the session's token and user id, so the server
            // accepts and attributes the app's requests.
            Store.Account me = local.store.newAccount("小红");
            UserSpaceData.getInstance().setAccessToken(me.token);
            UserSpaceData.getInstance().getCurUser().setUserId(me.id);
            JsonObject home = LocalServer.GSON.fromJson("{\"name\":\"小红\",\"phone\":\"13800000000\",\"province\":110000,\"address\":\"一号路\"}", JsonObject.class);
            // keepAddress stores the address for this account and returns its id. The address
            // picked later carries that id, so the order points at a stored address.
            long addressId = GamesShopPayRoutes.keepAddress(local, me, home);
            // the cache of launched payments outlives a test in this JVM: none launched yet
            Field kept = ShopOrderCache.class.getDeclaredField("preferences");
            kept.setAccessible(true);
            SharedPreferences launched = (SharedPreferences) kept.get(ShopOrderCache.getInstance());
            launched.edit().clear().commit();
            // the order form places an order of the stand-in's goods by 中通, and WeChat Pay leaves it unpaid
            ShopGoodsDetailReceive goods = JSONHandler.parse("{\"goodsId\":1,\"goodsName\":\"情侣对杯\",\"price\":59.0,\"mailType\":1,"
                    + "\"goodsImage\":\"" + local.url() + "/files/shop/goods/1.png\"}", ShopGoodsDetailReceive.class);
            Intent buy = new Intent(RuntimeEnvironment.getApplication(), ShopOrderDetailActivity.class)
                    .putExtra(ShopOrderDetailActivity.SHOP_GOODS_DETAIL, goods).putExtra("goods_detail", "颜色-红");
            // Clicking the address layout starts the address book for a result. Answering that
            // request with an address that carries addressId stands in for the user's pick.
            ShopOrderDetailActivity form = Robolectric.buildActivity(ShopOrderDetailActivity.class, buy).setup().get();
            form.findViewById(R.id.ab_shop_order_detail_address_layout).performClick();
            Intent book = shadowOf(form).getNextStartedActivityForResult().intent;
            shadowOf(form).receiveResult(book, Activity.RESULT_OK, new Intent().putExtra(ShopOrderDetailActivity.SHOP_CHOOSE_ADDRESS,
                    JSONHandler.parse("{\"addressId\":" + addressId + ",\"name\":\"小红\",\"address\":\"一号路\"}", ShopAddressDetail.class)));
            TextView carrier = form.findViewById(R.id.ab_shop_order_detail_mail_text);
            // The carrier text reads 顺丰 once the form has filled in its carrier after the address,
            // so the picker is opened only then.
            TestServer.waitFor(() -> carrier.getText().toString().startsWith("顺丰"));
            form.findViewById(R.id.ab_shop_order_detail_mail_relayout).performClick();
            // The picker's rows must be laid out before ViewText can find 中通 among them.
            ShadowLooper.idleMainLooper();
            ViewText.find(form.findViewById(R.id.ab_shop_order_detail_mail_layout), "中通").performClick();
            form.findViewById(R.id.ab_shop_order_detail_buy_now).performClick();
            // Buy now shows the payment dialog only after the order request returns, so the test
            // waits for its WeChat button to exist.
            TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin_button) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin_button).performClick();
            // the stand-in's pay order, as the app keeps it for the payment it launched ("order_" + its id)
            TestServer.waitFor(() -> launched.getAll().keySet().stream().anyMatch(k -> k.startsWith("order_")));
            String payOrder = launched.getAll().keySet().stream().filter(k -> k.startsWith("order_")).findFirst().get();
            GamesShopPayRoutes.paid(local, Long.parseLong(payOrder.substring("order_".length())));

            // reopened from my orders, the order offers its parcel, whose route has 中通's hotline and says it was sent
            ShopOrderListActivity list = Robolectric.buildActivity(ShopOrderListActivity.class).setup().get();
            View rows = list.getWindow().getDecorView();
            // The list fetches the orders from the local server, so the order's row appears only
            // after that answer.
            TestServer.waitFor(() -> ViewText.find(rows, "情侣对杯") != null);
            ((View) ViewText.find(rows, "情侣对杯").getParent()).performClick();
            // The order screen is built from the exact intent the list started, so it gets the
            // same extras the app would pass.
            ShopOrderBuyActivity order = Robolectric.buildActivity(ShopOrderBuyActivity.class,
                    shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
            View parcel = order.findViewById(R.id.ab_shop_order_detail_mail_layout);
            // A paid order must show its parcel section.
            assertEquals(View.VISIBLE, parcel.getVisibility());
            String mailNo = ((TextView) order.findViewById(R.id.ab_shop_order_detail_mail_num)).getText().toString();
            parcel.performClick();
            ShopRouteRecordActivity route = Robolectric.buildActivity(ShopRouteRecordActivity.class,
                    shadowOf(order).getNextStartedActivity()).setup().get();
            TextView hotline = route.findViewById(R.id.express_hotline);
            // The route screen must show the hotline expected for 中通, the same mail number as the
            // order screen, and the server's record naming that number.
            TestServer.waitFor(() -> "95311".equals(hotline.getText().toString()));
            assertEquals(mailNo, ((TextView) route.findViewById(R.id.express_order_number)).getText().toString());
            assertNotNull(ViewText.row(route.findViewById(R.id.record_list), "已发货，中通运单号 " + mailNo));
        } finally {
            local.stop();
        }
    }

    /**
     * Returns the view's [x, y] in window coordinates, as a new array on each call.
     */
    private static int[] inWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }
}
