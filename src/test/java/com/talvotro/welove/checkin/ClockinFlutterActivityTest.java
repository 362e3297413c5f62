package com.talvotro.welove.checkin;

import android.graphics.Bitmap;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.tools.SDKInitUtil;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 62: the Flutter check-in page's channel: the page clears the check-in red dot and shares its
 * streak picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockinFlutterActivityTest {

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

    private static void callFromDart(ClockinFlutterActivity activity, String method, Object arguments) {
        activity.getFlutterEngine().getDartExecutor()
                .dispatchMethodCall("com.talvotro/clockin", new MethodCall(method, arguments), IGNORED);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pageClearsTheCheckInRedDot() {
        BadgeDisplayManager.getInstance().setCheckinBadge();
        ClockinFlutterActivity activity = Robolectric.buildActivity(ClockinFlutterActivity.class).setup().get();
        assertTrue(BadgeDisplayManager.getInstance().isCheckinBadge());

        callFromDart(activity, "clockin_clear_reddot", null);
        assertFalse(BadgeDisplayManager.getInstance().isCheckinBadge());
    }

    @Test
    public void sharedPictureGoesToWechatMoments() throws Exception {
        // the share step of the start after the user's consent
        SDKInitUtil.initSharePlatfromManager();
        ClockinFlutterActivity activity = Robolectric.buildActivity(ClockinFlutterActivity.class).setup().get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        callFromDart(activity, "clockin_share", new ArrayList<Object>(Arrays.asList(png.toByteArray(), "1")));

        // WeChat isn't installed here: the share reaches it and says so
        String notInstalled = activity.getString(R.string.share_v2_wechat_uninstalled);
        TestServer.waitFor(() -> notInstalled.equals(ShadowToast.getTextOfLatestToast()));
    }
}
