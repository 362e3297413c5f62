/*
 * Drives the check-in page's Flutter method channel from the Java side, as if Dart had called it,
 * and checks the native effects. Each test builds the activity through Robolectric so that its
 * engine and channel handlers exist. It then sends a call through callFromDart and inspects either
 * the badge singleton or the intent started toward WeChat. The session singleton outlives a single
 * test, so it is wiped after every test.
 */
package com.talvotro.welove.checkin;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;

import com.talvotro.welove.TestServer;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.tools.SDKInitUtil;
import com.talvotro.welove.user.UserSpaceData;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Flutter check-in page's channel: the page clears the check-in red dot and shares its
 * streak picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockinFlutterActivityTest {

    /**
     * Result sink for calls whose answer is never read; the assertions look at side effects
     * instead.
     */
    private static final MethodChannel.Result IGNORED = new MethodChannel.Result() {
        public void success(Object result) {
        }

        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        public void notImplemented() {
        }
    };

    @After
    public void logOut() {
        UserSpaceData.getInstance().clearAll();
    }

    /**
     * Routes a MethodCall to the handler the activity registered on its engine's DartExecutor.
     */
    private static void callFromDart(ClockinFlutterActivity activity, String method, Object arguments) {
        activity.getFlutterEngine().getDartExecutor()
                .dispatchMethodCall("com.talvotro/clockin", new MethodCall(method, arguments), IGNORED);
        // Drains the main looper so that work the handler posted to the main thread runs before
        // the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pageClearsTheCheckInRedDot() {
        // The badge is set before the activity is built, and the assertion after setup shows that
        // opening the page alone leaves it set, so the later clear comes from the channel call.
        BadgeDisplayManager.getInstance().setCheckinBadge();
        ClockinFlutterActivity activity = Robolectric.buildActivity(ClockinFlutterActivity.class).setup().get();
        assertTrue(BadgeDisplayManager.getInstance().isCheckinBadge());

        callFromDart(activity, "clockin_clear_reddot", null);
        assertFalse(BadgeDisplayManager.getInstance().isCheckinBadge());
    }

    @Test
    public void sharedPictureGoesToWechatMoments() throws Exception {
        // WeChat installed, signed as its SDK checks
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // The SDK field is private and static, so reflection opens it and get(null) reads it
        // without an instance.
        certificate.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        // Registering the package with the shadow package manager lets the SDK find an installed
        // app carrying that signature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // the share step of the start after the user's consent
        SDKInitUtil.initSharePlatfromManager();
        // The share platform is initialised before the activity exists, so the share handler finds
        // it ready.
        ClockinFlutterActivity activity = Robolectric.buildActivity(ClockinFlutterActivity.class).setup().get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 20 by 20 bitmap encoded as PNG supplies the picture bytes that the Dart side sends.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The arguments are a list holding the picture bytes and the string "1". The final
        // assertion expects this call to send the picture to the timeline scene.
        callFromDart(activity, "clockin_share", new ArrayList<Object>(Arrays.asList(png.toByteArray(), "1")));

        Intent[] toWechat = new Intent[1];
        // The started activity is polled for rather than read once; the one-element array lets the
        // lambda hand the intent back out.
        TestServer.waitFor(() -> (toWechat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", toWechat[0].getComponent().getPackageName());
        // A default of -1 makes a missing scene extra fail the comparison instead of matching.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, toWechat[0].getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }
}
