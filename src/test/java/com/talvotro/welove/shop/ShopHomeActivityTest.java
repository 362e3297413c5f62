package com.talvotro.welove.shop;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.model.receive.shop.ShopGoodsDetailReceive;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gift shop shows the server's index page, and a goods picked on it for buying is
 * fetched and opened on the order screen with its chosen features.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeActivityTest {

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
    public void indexPageIsShownAndAGoodsOpensForBuying() throws Exception {
        String index = server.server.url("/shop/index.html").toString();
        paths.answer("/v5/shop/index", "{\"result\":1,\"indexUrl\":\"" + index + "\",\"serviceQq\":\"10000\"}");
        paths.answer("/v5/shop/goods/detail", "{\"result\":1,\"goodsId\":5,\"goodsName\":\"玫瑰\",\"price\":52.0,"
                + "\"goodsFeature\":[{\"featureName\":\"颜色\",\"featureValues\":\"红,白\"},{\"featureName\":\"尺寸\",\"featureValues\":\"大\"}]}");
        ShopHomeActivity activity = Robolectric.buildActivity(ShopHomeActivity.class).setup().get();
        paths.request("/v5/shop/index");
        WebView page = ViewText.webView(activity.getWindow().getDecorView());
        TestServer.waitFor(() -> index.equals(shadowOf(page).getLastLoadedUrl()));
        shadowOf(page).getWebViewClient().onPageStarted(page, index, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.findViewById(R.id.webview_holder).getHeight() > 0);

        ViewText.callBridge(page, "{\"methodName\":\"shopGoodsJump\",\"paramsJson\":\"{\\\"jump\\\":1,\\\"goodsId\\\":5}\"}");
        RecordedRequest detail = paths.request("/v5/shop/goods/detail");
        String sent = detail.getPath() + " " + detail.getBody().readUtf8();
        assertTrue(sent, sent.contains("goods_id=5"));
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("玫瑰", ((ShopGoodsDetailReceive) order.getSerializableExtra("shop_goods_detail")).getGoodsName());
        assertEquals("颜色-红,尺寸-大", order.getStringExtra("goods_detail"));
    }

    @Test
    public void aGoodsPickedForBuyingOnTheBridgeThreadOpensTheOrder() throws Exception {
        String index = server.server.url("/shop/index.html").toString();
        paths.answer("/v5/shop/index", "{\"result\":1,\"indexUrl\":\"" + index + "\",\"serviceQq\":\"10000\"}");
        paths.answer("/v5/shop/goods/detail", "{\"result\":1,\"goodsId\":5,\"goodsName\":\"玫瑰\"}");
        ShopHomeActivity activity = Robolectric.buildActivity(ShopHomeActivity.class).setup().get();
        WebView page = ViewText.webView(activity.getWindow().getDecorView());
        TestServer.waitFor(() -> index.equals(shadowOf(page).getLastLoadedUrl()));
        shadowOf(page).getWebViewClient().onPageStarted(page, index, null);

        ViewText.callBridgeOnItsThread(page, "{\"methodName\":\"shopGoodsJump\",\"paramsJson\":\"{\\\"jump\\\":1,\\\"goodsId\\\":5}\"}");
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ShopOrderDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageOfAnotherSiteOpensNoGoods() throws Exception {
        String index = server.server.url("/shop/index.html").toString();
        paths.answer("/v5/shop/index", "{\"result\":1,\"indexUrl\":\"" + index + "\",\"serviceQq\":\"10000\"}");
        ShopHomeActivity activity = Robolectric.buildActivity(ShopHomeActivity.class).setup().get();
        WebView page = ViewText.webView(activity.getWindow().getDecorView());
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        TestServer.waitFor(() -> index.equals(shadowOf(page).getLastLoadedUrl()));
        String openGoods = "{\"methodName\":\"shopGoodsJump\",\"paramsJson\":\"{\\\"jump\\\":0,\\\"goodsId\\\":5}\"}";

        page.loadUrl("http://elsewhere.example/shop.html");
        shadowOf(Looper.getMainLooper()).idle();
        ViewText.callBridge(page, openGoods);
        assertNull(shadowOf(activity).getNextStartedActivity());

        page.loadUrl(index);
        shadowOf(Looper.getMainLooper()).idle();
        ViewText.callBridge(page, openGoods);
        assertEquals(ShopActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
