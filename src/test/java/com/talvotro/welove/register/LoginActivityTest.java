/*
 * Exercises LoginActivity through typed, which fills in the e-mail and password fields and presses
 * login. A valid login must send the address and the MD5 digest of the password joined to the salt
 * string. It must then save the returned token and space and start LaunchActivity. A short
 * password must stop at the loginpwd dialog before any request goes out.
 */
package com.talvotro.welove.register;

import android.content.Intent;
import android.widget.EditText;

import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.tools.MD5Utils;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The legacy e-mail login signs in at the server with the salted MD5 password and relaunches.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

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

    private LoginActivity typed(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void emailLoginSavesTheSessionAndRelaunches() throws Exception {
        // The login answer gives space 7 and token space-token, which the session is checked for;
        // space/getInfo answers with the same space 7.
        PathDispatcher.on(server)
                .answer("/v1/passport/login", "{\"result\":1,\"accessToken\":\"space-token\",\"expireIn\":7200,\"userId\":11,\"loveSpaceId\":7}")
                .answer("space/getInfo", "{\"result\":1,\"space\":{\"love_space_id\":7},\"users\":[{\"user_id\":11,\"user_name\":\"me\"}]}");
        final LoginActivity activity = typed("me@example.com", "secret1");

        RecordedRequest login = Answers.requestTo(server, "/v1/passport/login");
        String body = login.getBody().readUtf8();
        // The @ is sent as %40 in the URL-encoded form body.
        assertTrue(body, body.contains("email=me%40example.com"));
        // The password field holds the digest of the typed text with the salt string appended: for
        // secret1 that is MD5Utils.digest of secret1 followed by the salt.
        assertTrue(body, body.contains("password=" + MD5Utils.digest("secret1" + "YOUR_PASSWORD_SALT")));
        final Intent[] next = new Intent[1];
        // The relaunch follows the answer on another thread, so the test waits; the array carries
        // the started intent out of the lambda.
        TestServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LaunchActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("space-token", UserSpaceData.getInstance().getAccessToken());
        assertEquals(7L, UserSpaceData.getInstance().getLoveSpaceId());
    }

    @Test
    public void aTooShortPasswordIsRefusedBeforeAnyRequest() throws Exception {
        // abc has 3 characters and is refused, while secret1 with 7 passes in the test above.
        LoginActivity activity = typed("me@example.com", "abc");
        // Runs pending main-thread work, so the dialog's commit has landed before the lookup.
        ShadowLooper.idleMainLooper();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("loginpwd"));
        // sent reads in 300 ms steps, so a request that left late would still be seen.
        assertFalse(Answers.sent(server, "passport/login"));
    }
}
