/*
 * Checks the web page purchase flow in which the bridge's buyGoods asks the server for a Midas
 * order and reports the Midas outcome back to the page. logIn fills the shared session singleton
 * and starts a server whose answers are set per path. buyGoods answers the order endpoint, opens
 * the page, calls the bridge and waits for a buyGoods callback to be evaluated. The two tests
 * differ only in whether the Midas test pay state is set to success before buying.
 */
package com.talvotro.welove.views.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.user.UserSpaceData;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web page buys goods through the app's bridge with Midas; the page hears the purchase
 * paid only when Midas says so, and a purchase Midas doesn't complete as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebviewActivityTest {

    private TestServer server;
    /**
     * Per-path answers and recorded requests on the test server.
     */
    private PathDispatcher paths;

    @Before
    public void logIn() {
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        session.setCurUser(me);
        session.setLoveSpaceId(7L);
        // The current platform is set to "qq" along with the session's token, user 1 and space 7.
        TPTokenStore.getInstance().setCurrentPlatform("qq");
        server = new TestServer();
        paths = PathDispatcher.on(server);
    }

    @After
    public void logOut() {
        server.shutdown();
        // clearAll is needed because UserSpaceData is a singleton shared by every test in the
        // process.
        UserSpaceData.getInstance().clearAll();
    }

    /** Opens a page that buys goods 5 with Midas and returns what the page was told. */
    private String buyGoods() throws Exception {
        // The order answer gives result 1 plus the openId, openKey, urlParams and orderId the
        // bridge passes on to Midas.
        paths.answer("/v1/midas/pay/order", "{\"result\":1,\"openId\":\"o1\",\"openKey\":\"k1\",\"urlParams\":\"u1\",\"orderId\":55}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebviewActivity.class)
                .putExtra(CommonWebviewActivity.WEB_URL, server.server.url("/game/shop.html").toString());
        CommonWebviewActivity activity = Robolectric.buildActivity(CommonWebviewActivity.class, intent).setup().get();
        WebView page = ViewText.webView(activity.getWindow().getDecorView());

        // paramsJson is a JSON string holding goodsId 5 and platform 2, and context cb9 is the tag
        // the page expects echoed back.
        ViewText.callBridge(page, "{\"methodName\":\"buyGoods\",\"paramsJson\":\"{\\\"goodsId\\\":5,\\\"platform\\\":2}\","
                + "\"context\":\"cb9\"}");
        String sent = paths.request("/v1/midas/pay/order").getBody().readUtf8();
        // The order request body must be form-encoded with goods_id=5 taken from the page's
        // goodsId.
        assertTrue(sent, sent.contains("goods_id=5"));
        // The callback arrives off the calling thread, so the last evaluated script is polled
        // until it mentions buyGoods.
        TestServer.waitFor(() -> shadowOf(page).getLastEvaluatedJavascript() != null
                && shadowOf(page).getLastEvaluatedJavascript().contains("buyGoods"));
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    @Test
    public void goodsPaidWithMidasAreReportedToThePage() throws Exception {
        // Midas is told in advance to report a successful payment, so the page should hear result
        // 1, goodId "5" and context cb9.
        APMidasPayAPI.setTestPayState(APMidasResponse.PAYSTATE_PAYSUCC);
        String told = buyGoods();

        assertTrue(told, told.contains("\"result\":1") && told.contains("\"goodId\":\"5\"") && told.contains("cb9"));
    }

    @Test
    public void purchaseMidasDidNotCompleteIsReportedAsFailed() throws Exception {
        // No Midas pay state is set in this test, and the page must be told result -3 with an
        // errorMessage.
        String told = buyGoods();

        assertTrue(told, told.contains("\"result\":-3") && told.contains("errorMessage"));
    }
}
