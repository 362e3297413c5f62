package com.talvotro.welove.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talvotro.welove.ViewText;
import com.talvotro.welove.miss.MissYouActivity;
import com.talvotro.welove.mvp.maincover.Paired;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In-app web pages: the page is loaded with the JS object "talvotro", whose calls run
 * the app's bridge (the token answer, opening a named screen with its extras).
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebviewActivityBridgeTest {

    private Paired paired;
    private CommonWebviewActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        paired = new Paired();
        String url = paired.server.server.url("/page.html").toString();
        activity = Robolectric.buildActivity(CommonWebviewActivity.class,
                new Intent().putExtra("WEB_TYPE", 2).putExtra("WEB_URL", url)).setup().get();
        webView = find((ViewGroup) activity.getWindow().getDecorView());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @After
    public void logOut() {
        paired.close();
    }

    private static WebView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            }
            if (child instanceof ViewGroup && find((ViewGroup) child) != null) {
                return find((ViewGroup) child);
            }
        }
        return null;
    }

    /** What the page's script does: talvotro.call(json). */
    private void pageCalls(String json) throws Exception {
        Object bridge = ((ShadowWebView) shadowOf(webView)).getJavascriptInterface("talvotro");
        assertNotNull(bridge);
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, json);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bridgeAnswersTheTokenToThePage() throws Exception {
        pageCalls("{\"methodName\":\"getToken\",\"context\":\"c1\"}");

        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("bridgeCallback('") && js.contains("\"token\":\"token\"") && js.contains("\"context\":\"c1\""));
    }

    @Test
    public void bridgeOpensTheNamedScreenWithItsExtras() throws Exception {
        pageCalls("{\"methodName\":\"jumpToPage\",\"paramsJson\":\"{\\\"activityName\\\":\\\"" + MissYouActivity.class.getName()
                + "\\\",\\\"params\\\":\\\"{\\\\\\\"from\\\\\\\":\\\\\\\"web\\\\\\\"}\\\"}\"}");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MissYouActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("web", next.getStringExtra("from"));
    }

    private static final String OPEN_MISS_YOU = "{\"methodName\":\"jumpToPage\",\"paramsJson\":\"{\\\"activityName\\\":\\\""
            + MissYouActivity.class.getName() + "\\\"}\"}";

    @Test
    public void aPageOfAnotherSiteOpensNoScreen() throws Exception {
        String own = webView.getUrl();
        webView.loadUrl("http://elsewhere.example/page.html");
        pageCalls(OPEN_MISS_YOU);
        assertNull(shadowOf(activity).getNextStartedActivity());

        webView.loadUrl(own);
        pageCalls(OPEN_MISS_YOU);
        assertEquals(MissYouActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageOfAnotherSiteGetsNoToken() throws Exception {
        webView.loadUrl("http://elsewhere.example/page.html");
        pageCalls("{\"methodName\":\"getToken\",\"context\":\"c1\"}");
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void aPageOfAnotherSiteOpensNoScreenFromTheX5Page() throws Exception {
        String own = paired.server.server.url("/page.html").toString();
        TBSWebviewActivity x5 = Robolectric.buildActivity(TBSWebviewActivity.class,
                new Intent().putExtra(TBSWebviewActivity.WEB_URL, own)).setup().get();
        WebView page = find((ViewGroup) x5.getWindow().getDecorView());
        shadowOf(x5).clearNextStartedActivities();
        page.loadUrl("http://elsewhere.example/page.html");
        ViewText.callBridge(page, OPEN_MISS_YOU);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(x5).getNextStartedActivity());

        page.loadUrl(own);
        ViewText.callBridge(page, OPEN_MISS_YOU);
        ShadowLooper.idleMainLooper();
        assertEquals(MissYouActivity.class.getName(), shadowOf(x5).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photoTakenWithTheCameraGoesToThePagesUpload() {
        Uri[][] chosen = new Uri[1][];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> chosen[0] = value, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;

        // the camera app answers OK with an intent carrying no data: the photo is at the camera URI
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());

        Uri camera = ReflectionHelpers.getField(activity, "cameraImageUri");
        assertNotNull(camera);
        assertArrayEquals(new Uri[]{camera}, chosen[0]);
    }

    @Test
    public void aPhotoPickedFromACloudDriveGoesToThePagesUpload() {
        ProviderInfo cloud = new ProviderInfo();
        cloud.authority = "cloud.photos";
        Robolectric.buildContentProvider(PeriodWebviewActivityTest.CloudPhotos.class).create(cloud);
        Uri photo = Uri.parse("content://cloud.photos/document/p1");
        Uri[] chosen = new Uri[2];
        // the old file chooser (122) of the in-app page and of the X5 page, answered by a provider with no file path
        ReflectionHelpers.setField(activity, "fileUploadCallback", (android.webkit.ValueCallback<Uri>) value -> chosen[0] = value);
        activity.onActivityResult(122, Activity.RESULT_OK, new Intent().setData(photo));
        TBSWebviewActivity x5 = Robolectric.buildActivity(TBSWebviewActivity.class).setup().get();
        ReflectionHelpers.setField(x5, "fileChooserCallback", (com.tencent.smtt.sdk.ValueCallback<Uri>) value -> chosen[1] = value);
        x5.onActivityResult(122, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo, photo}, chosen);
    }
}
