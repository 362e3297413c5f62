/*
 * Starts LoginAgainActivity after saving a LoginInfo as the last account, so clicking rl_login
 * signs in with that account's method. A Weibo account goes to thirdPlatformLogin with the Weibo
 * token and uid. A phone account goes to v5/account/phone/login/password with the hashed password.
 * Either way, relaunched waits for LaunchActivity and checks the saved session.
 */
package com.talvotro.welove.register;

import android.content.Intent;
import android.widget.EditText;

import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.register.model.LoginInfo;
import com.talvotro.welove.tools.MD5Utils;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in again with the last account's method (Weibo, phone and password).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAgainActivityTest {

    /**
     * The shared space answer: space 7 with user 11, matching the love_space_id that both logins
     * return.
     */
    private static final String SPACE = "{\"result\":1,\"space\":{\"love_space_id\":7},\"users\":[{\"user_id\":11,\"user_name\":\"me\"}]}";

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

    private LoginAgainActivity lastLogin(LoginInfo last) {
        // The account is saved before the activity is built, since the screen is set up from it.
        UserLocalSettings.getInstance().saveLastLoginAccount(last);
        return Robolectric.buildActivity(LoginAgainActivity.class).setup().get();
    }

    private void relaunched(final LoginAgainActivity activity) throws Exception {
        // Other started activities are passed over until LaunchActivity appears.
        TestServer.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && LaunchActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Token and space come from the login answer; both answers give space 7.
        assertEquals("space-token", UserSpaceData.getInstance().getAccessToken());
        assertEquals(7L, UserSpaceData.getInstance().getLoveSpaceId());
    }

    @Test
    public void aWeiboAccountSignsInWithItsWeiboToken() throws Exception {
        PathDispatcher.on(server)
                .answer("thirdPlatformLogin", "{\"result\":1,\"registered\":1,\"access_token\":\"space-token\","
                + "\"expire_in\":7200,\"user_id\":11,\"love_space_id\":7}")
                .answer("space/getInfo", SPACE);
        LoginInfo last = new LoginInfo();
        // Only the platform is set here, so the token and uid checked in the request don't come
        // from this LoginInfo.
        last.setPlatform("weibo");
        LoginAgainActivity activity = lastLogin(last);
        activity.findViewById(R.id.rl_login).performClick();

        String path = Answers.requestTo(server, "thirdPlatformLogin").getPath();
        // Platform, token and uid are checked in the path, as query parameters.
        assertTrue(path, path.contains("platform=weibo") && path.contains("platform_token=local-weibo-access-token")
                && path.contains("platform_uid=local-weibo-uid"));
        relaunched(activity);
    }

    @Test
    public void aPhoneAccountSignsInWithItsHashedPassword() throws Exception {
        PathDispatcher.on(server)
                .answer("phone/login/password", "{\"result\":1,\"access_token\":\"space-token\",\"expire_in\":7200,"
                + "\"user_id\":11,\"love_space_id\":7}")
                .answer("space/getInfo", SPACE);
        LoginInfo last = new LoginInfo();
        // A phone number with no platform selects the password sign-in.
        last.setPhone("13800000000");
        LoginAgainActivity activity = lastLogin(last);
        ((EditText) activity.findViewById(R.id.ed_input_phone_password)).setText("secret1");
        activity.findViewById(R.id.rl_login).performClick();

        String path = Answers.requestTo(server, "v5/account/phone/login/password").getPath();
        // The same salted MD5 as the e-mail login: the digest of the typed password followed by
        // the salt string.
        assertTrue(path, path.contains("phone_number=13800000000")
                && path.contains("password=" + MD5Utils.digest("secret1" + "YOUR_PASSWORD_SALT")));
        relaunched(activity);
    }
}
