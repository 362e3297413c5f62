/*
 * Runs EmailForgotPwdActivity against the loopback server through submit, which types the address
 * and presses send. It then checks a success answer and a refusal answer from password/reset. The
 * last test finds the 忘记密码 row on LoginProblemActivity by its shown text, not its id, and checks
 * that it opens ChangePwdWithPhoneNotLoginActivity.
 */
package com.talvotro.welove.register;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.settings.ChangePwdWithPhoneNotLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The e-mail password reset asks the server to mail a new password and closes on success;
 * the login help screen opens the SMS reset from its 忘记密码 row.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailForgotPwdActivityTest {

    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    private EmailForgotPwdActivity submit(String email) {
        EmailForgotPwdActivity activity = Robolectric.buildActivity(EmailForgotPwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.forgot_pwd_email)).append(email);
        activity.findViewById(R.id.send_email).performClick();
        return activity;
    }

    @Test
    public void theResetMailIsRequestedAndTheScreenCloses() throws Exception {
        PathDispatcher.on(server).answer("password/reset", "{\"result\":1}");
        final EmailForgotPwdActivity activity = submit("me@example.com");

        RecordedRequest request = Answers.requestTo(server, "/v1/passport/password/reset");
        // The @ arrives as %40 because the form body is URL-encoded.
        assertTrue(request.getBody().readUtf8().contains("email=me%40example.com"));
        // The screen finishes only after the answer is handled, so the test waits for it; the
        // toast then names the address.
        TestServer.waitFor(activity::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("me@example.com"));
    }

    @Test
    public void aServerRefusalShowsItsMessageAndStays() throws Exception {
        // Result 1102 comes with an error_msg; that message must appear as the toast while the
        // screen stays open.
        PathDispatcher.on(server).answer("password/reset", "{\"result\":1102,\"error_msg\":\"no such mail\"}");
        final EmailForgotPwdActivity activity = submit("me@example.com");

        TestServer.waitFor(() -> "no such mail".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, activity.isFinishing());
    }

    @Test
    public void theLoginHelpScreenOpensTheSmsResetByItsWord() {
        LoginProblemActivity help = Robolectric.buildActivity(LoginProblemActivity.class).setup().get();
        // Idles 100 ms of main-looper time so that layout runs and the row gets a height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The text's parent is the clickable row. Its id and a height above zero are checked, so
        // the click goes to a row that is actually laid out.
        View row = (View) ViewText.find(help.getWindow().getDecorView(), "忘记密码").getParent();
        assertEquals(R.id.rl_forget_psw, row.getId());
        assertTrue(row.getHeight() > 0);
        row.performClick();
        assertEquals(ChangePwdWithPhoneNotLoginActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }
}
