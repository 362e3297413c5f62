/*
 * Drives BindPhoneActivity through its two requests: a code send for the typed number, then a code
 * verify carrying the code and the hashed password. PathDispatcher answers both paths, and
 * Answers.requestTo hands back the captured request, so the assertions read the query the activity
 * really sent. The steps must run in this order: the number is typed before the send tap, and the
 * code and password are typed before OK.
 */
package com.talvotro.welove.settings;

import android.app.Activity;
import android.widget.EditText;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.register.Answers;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.MD5Utils;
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
 * Binding a phone: an SMS code is sent, then the code and a login password are verified.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
        Answers.logIn(7);
        // the last tap (of an earlier test in this JVM) was on another view
        FastClickUtil.notFastClick(0);
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void theVerifiedCodeBindsThePhoneWithThePhoneLoginsPassword() throws Exception {
        PathDispatcher.on(server)
                .answer("user/code/send", "{\"result\":1,\"is_used\":0}")
                .answer("user/code/verify", "{\"result\":1}");
        final BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_input_phone_number)).setText("13800000000");
        // The send request takes the number from the field at click time; this screen is expected
        // to send type=0.
        activity.findViewById(R.id.tv_get_message_verify).performClick();
        String send = Answers.requestTo(server, "user/code/send").getPath();
        assertTrue(send, send.contains("phone_number=13800000000") && send.contains("type=0"));

        ((EditText) activity.findViewById(R.id.ed_input_phone_verify)).append("123456");
        ((EditText) activity.findViewById(R.id.ed_set_pwd)).setText("secret1");
        // One tap on OK sends the code and the password together in a single verify request.
        activity.findViewById(R.id.tv_ok).performClick();

        String verify = Answers.requestTo(server, "user/code/verify").getPath();
        assertTrue(verify, verify.contains("code=123456"));
        // the salt the phone login (LoginAgainActivity, EntranceLoginFragment) and registration hash with
        assertTrue(verify, verify.contains("password=" + MD5Utils.digest("secret1" + "YOUR_PASSWORD_SALT")));
        // The screen finishes only after the verify reply is handled, so the test waits for it
        // instead of asserting at once.
        TestServer.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf((Activity) activity).getResultCode());
        // A successful bind also stores the typed number as the verified phone, which tearDown
        // clears again.
        assertEquals("13800000000", UserSpaceData.getInstance().getVerifiedPhone());
    }
}
