package com.talvotro.welove.shop;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.shop.dialog.ShopSpecDialog;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A goods' page shows its description page; buying a goods of one kind goes straight to the
 * order, a goods of several kinds asks for the kind first.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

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

    private ShopActivity open(String colours) throws Exception {
        String page = server.server.url("/goods/5.html").toString();
        paths.answer("/v5/shop/goods/detail", "{\"result\":1,\"goodsId\":5,\"goodsName\":\"玫瑰\",\"status\":1,\"mailType\":1,"
                + "\"goodsUrl\":\"" + page + "\",\"goodsFeatureTag\":\"颜色\",\"goodsFeature\":[{\"featureName\":\"颜色\","
                + "\"featureValues\":\"" + colours + "\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class)
                .putExtra(ShopActivity.INTENT_EXTRA_GOODS_ID, 5);
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        paths.request("/v5/shop/goods/detail");
        WebView description = ViewText.webView(activity.getWindow().getDecorView());
        TestServer.waitFor(() -> page.equals(shadowOf(description).getLastLoadedUrl()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.findViewById(R.id.webview_holder).getHeight() > 0 && activity.findViewById(R.id.ab_shop_buy_now_button).getHeight() > 0);
        activity.findViewById(R.id.ab_shop_buy_now_button).performClick();
        return activity;
    }

    @Test
    public void goodsOfOneKindGoesStraightToTheOrder() throws Exception {
        ShopActivity activity = open("红");

        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("颜色-红", order.getStringExtra("goods_detail"));
        assertEquals(1, order.getIntExtra("shop_buy_count", 0));
    }

    @Test
    public void aGoodsOffSalePickedOnTheBridgeThreadSaysSo() throws Exception {
        ShopActivity activity = open("红");
        WebView description = ViewText.webView(activity.getWindow().getDecorView());
        shadowOf(description).getWebViewClient().onPageStarted(description, shadowOf(description).getLastLoadedUrl(), null);

        ViewText.callBridgeOnItsThread(description, "{\"methodName\":\"shopGoodsJump\",\"paramsJson\":\"{\\\"jump\\\":1,\\\"goodsStatus\\\":0}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.ab_shop_not_selling), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsOfSeveralKindsAsksForTheKind() throws Exception {
        ShopActivity activity = open("红,白");
        TestServer.waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ShopSpecDialog) {
                    return true;
                }
            }
            return false;
        });
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theKindDialogNamesTheFeatureOnceInChinese() throws Exception {
        ShopActivity activity = open("红,白");
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ShopSpecDialog") != null);
        android.app.AlertDialog spec = (android.app.AlertDialog) ((ShopSpecDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("ShopSpecDialog")).getDialog();

        // the buttons read OK/Cancel, and the one group's name 颜色 stood over the feature 颜色
        assertEquals("确定", spec.getButton(android.app.AlertDialog.BUTTON_POSITIVE).getText().toString());
        TextView feature = ViewText.find(spec.getWindow().getDecorView(), "颜色");
        ((ViewGroup) feature.getParent()).removeView(feature);
        assertNull(ViewText.find(spec.getWindow().getDecorView(), "颜色"));
    }

    @Test
    public void aPayLinkWithoutItsAppLeavesThePageOpen() throws Exception {
        ShopActivity activity = open("红");
        // WeChat is not installed, so nothing can open its link
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView description = ViewText.webView(activity.getWindow().getDecorView());
        assertTrue(shadowOf(description).getWebViewClient().shouldOverrideUrlLoading(description, "weixin://wap/pay?prepayid=1"));
        assertTrue(!activity.isFinishing());
    }
}
