/*
 * Covers RegisterActivity for phone sign-up and for a QQ account that has no app account yet.
 * open() passes the phone, verification code and password of the phone flow. The tests then set
 * the nickname and gender, press the confirm image and read the query of the recorded request. A
 * success stores the access token and user id in UserSpaceData and starts the next screen; a
 * refusal or a missing gender stops before that.
 */
package com.talvotro.welove.register;

import android.content.Intent;
import android.widget.EditText;

import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.settings.BindPhoneActivity;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tools.MD5Utils;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Phone registration with nickname and gender; the new account goes on to bind the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    /**
     * The phone, code and plain password here reappear in the request query below, the password
     * only in hashed form.
     */
    private RegisterActivity open() {
        Intent intent = new Intent().putExtra("phone_number", "13800000000").putExtra("verify_code", "4321")
                .putExtra("password", "secret1");
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    @Test
    public void phoneRegistrationSendsTheProfileAndSignsIn() throws Exception {
        PathDispatcher.on(server).answer("phone/register", "{\"result\":1,\"access_token\":\"new-token\",\"expire_in\":7200,\"user_id\":21,\"gender\":0}");
        final RegisterActivity activity = open();
        ((EditText) activity.findViewById(R.id.nickname)).setText("me");
        // The female choice is sent as gender=0; the QQ test's male choice is sent as gender=1.
        activity.findViewById(R.id.tv_gender_female).performClick();
        activity.findViewById(R.id.iv_register_ok).performClick();

        String path = Answers.requestTo(server, "v5/account/phone/register").getPath();
        assertTrue(path, path.contains("phone_number=13800000000") && path.contains("code=4321") && path.contains("gender=0"));
        // The password travels only as an MD5 digest of the plain password with a fixed suffix
        // appended. The expected value is computed with the same helper, so the test holds no
        // literal hash.
        assertTrue(path, path.contains("password=" + MD5Utils.digest("secret1" + "YOUR_PASSWORD_SALT")));
        assertTrue(path, path.contains("user_name=me"));
        // (the storage and camera permission request comes first)
        TestServer.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && BindPhoneActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals("new-token", UserSpaceData.getInstance().getAccessToken());
        assertEquals(21L, UserSpaceData.getInstance().getCurUserId());
    }

    @Test
    public void aRefusedPhoneRegistrationClosesTheLoadingAndSaysWhy() throws Exception {
        // A non-success result code with an error_msg; the toast must carry that message.
        PathDispatcher.on(server).answer("phone/register", "{\"result\":1305,\"error_msg\":\"wrong code\"}");
        RegisterActivity activity = open();
        activity.findViewById(R.id.tv_gender_female).performClick();
        activity.findViewById(R.id.iv_register_ok).performClick();

        TestServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("wrong code"));
        // Every dialog shown during the test, including the loading one, must be dismissed once
        // the refusal is handled.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void withoutAGenderNothingIsSent() throws Exception {
        RegisterActivity activity = open();
        activity.findViewById(R.id.iv_register_ok).performClick();
        ShadowLooper.idleMainLooper();

        // With no gender picked, the screen shows a fragment tagged reggender instead of sending
        // the request.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("reggender"));
        assertFalse(Answers.sent(server, "phone/register"));
    }

    @Test
    public void aNewQqAccountRegistersWithItsPlatformTokenAndStarts() throws Exception {
        PathDispatcher.on(server).answer("thirdPlatformRegister", "{\"result\":1,\"access_token\":\"new-token\",\"expire_in\":7200,\"user_id\":21}");
        // The register call takes the QQ platform and token from TPTokenStore; the notice screen
        // only passes the display name.
        TPTokenStore.getInstance().setCurrentPlatform("qq");
        TPTokenStore.getInstance().saveTokenDetails("qq", "7776000", "qq-token-1", null, null, null, 0, false, true);
        NotRegisteredActivity notice = Robolectric.buildActivity(NotRegisteredActivity.class,
                new Intent().putExtra(NotRegisteredActivity.PARAM_USER_NAME, "qq me")).setup().get();
        notice.findViewById(R.id.reg_button).performClick();
        // The intent that NotRegisteredActivity starts is reused unchanged to build
        // RegisterActivity, so its extras alone put the screen on the third-platform path.
        Intent register = shadowOf(notice).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());

        final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
        activity.findViewById(R.id.tv_gender_male).performClick();
        activity.findViewById(R.id.iv_register_ok).performClick();

        String path = Answers.requestTo(server, "thirdPlatformRegister").getPath();
        assertTrue(path, path.contains("platform=qq") && path.contains("platform_token=qq-token-1")
                && path.contains("user_name=qq%20me") && path.contains("gender=1"));
        TestServer.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && LaunchActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals("new-token", UserSpaceData.getInstance().getAccessToken());
    }

    @Test
    public void aPickedPhotoShowsOnTheCameraButton() throws Exception {
        RegisterActivity activity = open();
        // Writes a real 1500x1000 JPEG into the activity's external cache, so the screen has an
        // actual file to decode.
        java.io.File picked = new java.io.File(activity.getExternalCacheDir(), "picked.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1500, 1000, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picked);
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        paths.add(picked.getPath());

        // Delivers the picker's result directly, as request code 401 with the chosen paths under
        // extra_result_selection_path.
        activity.onActivityResult(401, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_result_selection_path", paths));
        // The photo is applied after onActivityResult returns, so the test waits until the camera
        // button holds a drawable.
        TestServer.waitFor(() -> activity.getCameraButton().getDrawable() != null);
    }
}
