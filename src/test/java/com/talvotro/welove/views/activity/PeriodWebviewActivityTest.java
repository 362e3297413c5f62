package com.talvotro.welove.views.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.talvotro.qqsweet.wxapi.WXPayEntryActivity;
import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.user.UserSpaceData;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The period H5 page pays with WeChat: the page's shopPay gets a signed WeChat order, and
 * once WeChat answers, the server's confirmation of the order goes back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodWebviewActivityTest {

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
    public void pagePaysWithWechatAndHearsTheConfirmedOrder() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        paths.answer("v5/pay/weixin/order_sign", "{\"result\":1,\"order_id\":\"12\",\"partnerid\":\"p\",\"prepayid\":\"w1\","
                + "\"noncestr\":\"n\",\"timestamp\":1,\"sign_package\":\"Sign=WXPay\",\"sign\":\"s\"}");
        paths.answer("v5/pay/status", "{\"result\":1,\"status\":2}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeriodWebviewActivity.class)
                .putExtra(PeriodWebviewActivity.WEB_URL, server.server.url("/period").toString());
        ActivityController<PeriodWebviewActivity> controller = Robolectric.buildActivity(PeriodWebviewActivity.class, intent).setup();
        WebView page = ViewText.webView(controller.get().getWindow().getDecorView());

        ViewText.callBridge(page, "{\"methodName\":\"shopPay\",\"paramsJson\":\"{\\\"platform\\\":1,\\\"orderId\\\":\\\"12\\\"}\","
                + "\"context\":\"cb1\"}");
        assertEquals("12", paths.request("v5/pay/weixin/order_sign").getRequestUrl().queryParameter("order_id"));

        // WeChat's answer to the order the page started (context 7, the page's subject)
        PayResp paid = new PayResp();
        paid.errCode = 0;
        paid.extData = "result={order_id=\"12\"&context=\"7\"&subject=\"cb1\"}";
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(paid);
        controller.pause().resume();

        RecordedRequest query = paths.request("v5/pay/status");
        assertEquals("12", query.getRequestUrl().queryParameter("order_id"));
        TestServer.waitFor(() -> shadowOf(page).getLastEvaluatedJavascript() != null
                && shadowOf(page).getLastEvaluatedJavascript().contains("\"result\":1"));
        String callback = shadowOf(page).getLastEvaluatedJavascript();
        assertEquals(true, callback.contains("\"methodName\":\"shopPay\"") && callback.contains("\"orderId\":\"12\""));
    }

    @Test
    public void aPageOfAnotherSiteGetsNoToken() throws Exception {
        String own = server.server.url("/period").toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeriodWebviewActivity.class)
                .putExtra(PeriodWebviewActivity.WEB_URL, own);
        WebView page = ViewText.webView(Robolectric.buildActivity(PeriodWebviewActivity.class, intent).setup().get().getWindow().getDecorView());
        String getToken = "{\"methodName\":\"getToken\",\"context\":\"c1\"}";

        page.loadUrl("http://elsewhere.example/period");
        ViewText.callBridge(page, getToken);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getLastEvaluatedJavascript());

        page.loadUrl(own);
        ViewText.callBridge(page, getToken);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"token\":\"token\""));
    }
}
