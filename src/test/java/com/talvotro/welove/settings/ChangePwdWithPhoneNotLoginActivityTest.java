/*
 * Checks the signed-out password reset: the typed number gets a code with type=2, then the code
 * and the new password go to the forget request. No one is logged in, so tearDown only shuts the
 * server. The answers are registered under the path endings, while the captured requests are
 * looked up by their full v5/account paths, so the test also fixes which endpoints are called.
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
 * Signed out: an SMS code resets the password to a new one the phone login can use.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdWithPhoneNotLoginActivityTest {

    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
        // Resets the fast-tap guard so the first tap in this test is not taken as a repeat of a
        // tap from an earlier test.
        FastClickUtil.notFastClick(0);
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    @Test
    public void theSmsCodeResetsThePassword() throws Exception {
        PathDispatcher.on(server)
                .answer("phone/code/send", "{\"result\":1}")
                .answer("password/forget", "{\"result\":1}");
        final ChangePwdWithPhoneNotLoginActivity activity =
                Robolectric.buildActivity(ChangePwdWithPhoneNotLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_input_phone_number)).setText("13800000000");
        activity.findViewById(R.id.tv_get_message_verify).performClick();
        String send = Answers.requestTo(server, "v5/account/phone/code/send").getPath();
        // The code request must carry the typed number and type=2.
        assertTrue(send, send.contains("phone_number=13800000000") && send.contains("type=2"));

        ((EditText) activity.findViewById(R.id.ed_input_phone_verify)).append("123456");
        ((EditText) activity.findViewById(R.id.ed_set_pwd)).setText("secret2");
        activity.findViewById(R.id.tv_ok).performClick();

        String reset = Answers.requestTo(server, "v5/account/password/forget").getPath();
        // The reset request must carry the code typed into the verify field.
        assertTrue(reset, reset.contains("code=123456"));
        // the salt the phone login (LoginAgainActivity, EntranceLoginFragment) and registration hash with
        assertTrue(reset, reset.contains("n_p=" + MD5Utils.digest("secret2" + "YOUR_PASSWORD_SALT")));
        // The screen finishes only after the reset reply is handled, so the test waits for it
        // before checking RESULT_OK.
        TestServer.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf((Activity) activity).getResultCode());
    }
}
