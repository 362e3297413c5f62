package com.talvotro.welove.views.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.talvotro.qqsweet.R;
import com.talvotro.qqsweet.wxapi.WXPayEntryActivity;
import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.shareV2.WeiboShareDataActivity;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    private PeriodWebviewActivity open(Intent extras) {
        Intent intent = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), PeriodWebviewActivity.class)
                .putExtra(PeriodWebviewActivity.WEB_URL, server.server.url("/period").toString());
        return Robolectric.buildActivity(PeriodWebviewActivity.class, intent).setup().get();
    }

    /** A cloud drive's photos: its rows have a name but no file path column. */
    public static class CloudPhotos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"p1.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPhotoPickedFromACloudDriveGoesToThePagesUpload() throws Exception {
        ProviderInfo cloud = new ProviderInfo();
        cloud.authority = "cloud.photos";
        Robolectric.buildContentProvider(CloudPhotos.class).create(cloud);
        PeriodWebviewActivity activity = open(new Intent());
        WebView page = ViewText.webView(activity.getWindow().getDecorView());
        Uri[] chosen = new Uri[1];
        ValueCallback<Uri> upload = value -> chosen[0] = value;
        // the page's file input on the WebViews before Android 5
        Object client = shadowOf(page).getWebChromeClient();
        Method openFileChooser = client.getClass().getMethod("openFileChooser", ValueCallback.class);
        openFileChooser.setAccessible(true);
        openFileChooser.invoke(client, upload);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;

        Uri photo = Uri.parse("content://cloud.photos/document/p1");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, chosen[0]);
    }

    @Test
    public void photoTakenWithTheCameraGoesToThePagesUpload() {
        PeriodWebviewActivity activity = open(new Intent());
        WebView page = ViewText.webView(activity.getWindow().getDecorView());
        Uri[][] chosen = new Uri[1][];
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, value -> chosen[0] = value, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;

        // the camera app answers OK with an intent carrying no data: the photo is at the camera URI
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        Uri camera = ReflectionHelpers.getField(activity, "cameraUri");
        assertArrayEquals(new Uri[]{camera}, chosen[0]);
    }

    @Test
    public void aCancelledPickReachingTheRebuiltScreenIsIgnored() {
        // the screen was built again while the chooser was open, so it holds no upload to answer
        PeriodWebviewActivity activity = open(new Intent());
        activity.onActivityResult(123, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void payWithoutWechatCalledOnTheBridgeThreadSaysSo() throws Exception {
        WebView page = ViewText.webView(open(new Intent()).getWindow().getDecorView());

        ViewText.callBridgeOnItsThread(page, "{\"methodName\":\"shopPay\",\"paramsJson\":\"{\\\"platform\\\":1,\\\"orderId\\\":\\\"12\\\"}\","
                + "\"context\":\"cb1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_v2_wechat_uninstalled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weiboShareOfAPageOpenedWithoutContentOpensTheWeiboScreen() {
        PeriodWebviewActivity activity = open(new Intent().putExtra(PeriodWebviewActivity.SHARE_TITLE, "经期小贴士"));
        // started with the other SDKs once the user has consented (WeloveApplication)
        ShareManager.init(activity.getApplicationContext());

        activity.onShareDialogItem(3, null);
        Intent weibo = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeiboShareDataActivity.class.getName(), weibo.getComponent().getClassName());
        assertTrue(weibo.getStringExtra("title").startsWith("《经期小贴士》" + server.server.url("/period")));
    }

    @Test
    public void aLinkNoInstalledAppOpensLeavesThePageOpen() {
        PeriodWebviewActivity activity = open(new Intent());
        WebView page = ViewText.webView(activity.getWindow().getDecorView());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "nosuchapp://open");
        assertFalse(activity.isFinishing());
    }
}
