/*
 * Walks the change-number flow across two screens. The old number's code is verified with type 3,
 * and that opens BindNewPhoneActivity. A code is then sent to the new number and verified with
 * type 4, and the new number replaces the verified phone. The second screen is built from the
 * intent the first one started, so its extras carry over. setUp logs in user 7, sets the old
 * number and resets FastClickUtil; tearDown stops the server and clears the session.
 */
package com.talvotro.welove.settings;

import android.content.Intent;
import android.widget.EditText;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.register.Answers;
import com.talvotro.welove.tools.FastClickUtil;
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
 * Change the number: the old phone's code is verified, then the new number's, which is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class UnBindOldPhoneActivityTest {

    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
        Answers.logIn(7);
        UserSpaceData.getInstance().setVerifiedPhone("13800000000");
        // Resets the fast-click guard so the first confirm tap is not taken for a repeat and
        // ignored.
        FastClickUtil.notFastClick(0);
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void theOldNumbersCodeLeadsToTheNewNumberWhichIsKept() throws Exception {
        PathDispatcher.on(server)
                .answer("user/code/send", "{\"result\":1,\"is_used\":0}")
                .answer("user/code/verify", "{\"result\":1}");
        final UnBindOldPhoneActivity old = Robolectric.buildActivity(UnBindOldPhoneActivity.class).setup().get();
        ((EditText) old.findViewById(R.id.ed_input_phone_verify)).append("111111");
        old.findViewById(R.id.tv_ok).performClick();
        // The old number comes from the session rather than from an input field, and is sent with
        // type 3.
        String verifyOld = Answers.requestTo(server, "user/code/verify").getPath();
        assertTrue(verifyOld, verifyOld.contains("phone_number=13800000000") && verifyOld.contains("type=3"));
        final Intent[] next = new Intent[1];
        // The intent is kept in the array because getNextStartedActivity removes what it returns.
        TestServer.waitFor(() -> (next[0] = shadowOf(old).getNextStartedActivity()) != null);
        assertEquals(BindNewPhoneActivity.class.getName(), next[0].getComponent().getClassName());

        final BindNewPhoneActivity fresh = Robolectric.buildActivity(BindNewPhoneActivity.class, next[0]).setup().get();
        ((EditText) fresh.findViewById(R.id.ed_input_phone_number)).setText("13900000000");
        fresh.findViewById(R.id.tv_get_message_verify).performClick();
        // The code for the new number is requested with type 4.
        assertTrue(Answers.requestTo(server, "user/code/send").getPath().contains("type=4"));
        ((EditText) fresh.findViewById(R.id.ed_input_phone_verify)).append("222222");
        FastClickUtil.notFastClick(0); // typing the code took longer than a double tap
        fresh.findViewById(R.id.tv_ok).performClick();

        String verifyNew = Answers.requestTo(server, "user/code/verify").getPath();
        assertTrue(verifyNew, verifyNew.contains("phone_number=13900000000") && verifyNew.contains("type=4")
                && verifyNew.contains("code=222222"));
        TestServer.waitFor(fresh::isFinishing);
        // The verified phone is checked only after the screen finishes, once the verify answer has
        // come back.
        assertEquals("13900000000", UserSpaceData.getInstance().getVerifiedPhone());
    }
}
