/*
 * Checks password change by SMS when a phone is already bound: the code goes to the verified phone
 * stored in UserSpaceData, with no number typed. The test reads the send request, then the verify
 * request with the code and the salted MD5 of the new password, and expects the screen to finish
 * with RESULT_OK. FastClickUtil is reset in setUp so the first tap is not dropped as a fast repeat
 * of an earlier test's tap.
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
 * With the bound phone: a code sent to the verified phone sets a new password.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdWithPhoneActivityTest {

    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
        Answers.logIn(7);
        // The phone has to be stored before the activity is built, because this screen has no
        // number field.
        UserSpaceData.getInstance().setVerifiedPhone("13800000000");
        FastClickUtil.notFastClick(0);
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void theCodeForTheBoundPhoneSetsTheNewPassword() throws Exception {
        PathDispatcher.on(server)
                .answer("user/code/send", "{\"result\":1}")
                .answer("user/code/verify", "{\"result\":1}");
        final ChangePwdWithPhoneActivity activity = Robolectric.buildActivity(ChangePwdWithPhoneActivity.class).setup().get();
        // The code is requested with no number typed; the request must still carry the stored
        // phone.
        activity.findViewById(R.id.tv_get_message_verify).performClick();
        String send = Answers.requestTo(server, "user/code/send").getPath();
        // This screen is expected to send type=5, and the verify request below must repeat that
        // same type.
        assertTrue(send, send.contains("phone_number=13800000000") && send.contains("type=5"));

        ((EditText) activity.findViewById(R.id.ed_input_phone_verify)).append("123456");
        ((EditText) activity.findViewById(R.id.ed_set_pwd)).setText("secret3");
        // OK sends the code and the new password together in one verify request.
        activity.findViewById(R.id.tv_ok).performClick();

        String verify = Answers.requestTo(server, "user/code/verify").getPath();
        // the salt the phone login (LoginAgainActivity, EntranceLoginFragment) and registration hash with
        assertTrue(verify, verify.contains("type=5") && verify.contains("code=123456")
                && verify.contains("password=" + MD5Utils.digest("secret3" + "YOUR_PASSWORD_SALT")));
        // Finishing follows the verify reply, so the test waits for it before reading the result
        // code.
        TestServer.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf((Activity) activity).getResultCode());
    }
}
