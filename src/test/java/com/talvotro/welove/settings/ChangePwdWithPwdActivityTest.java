/*
 * Tests changing the password with the old one, both from the list screen that leads here and on
 * the change screen itself. Layout tests idle the main looper for 100 ms so views have real
 * positions and sizes before they are measured. The change helper fills both fields and taps OK,
 * leaving the test to inspect the captured request or its absence. Old and new passwords travel as
 * o_p and n_p, each the MD5 of the password plus the same salt the phone login uses.
 */
package com.talvotro.welove.settings;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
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

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing the password with the old one, hashed as the phone login hashes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdWithPwdActivityTest {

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
    public void theListOffersThisWayByItsWord() {
        ChangePwdListActivity list = Robolectric.buildActivity(ChangePwdListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // ViewText.find locates the view whose text is the old-password label; its parent is the
        // tappable row whose id and height are checked.
        View row = (View) ViewText.find(list.getWindow().getDecorView(), "原密码").getParent();
        assertEquals(R.id.rl_weloveid_layout, row.getId());
        assertTrue(row.getHeight() > 0);
        row.performClick();
        // The row's tap must start ChangePwdWithPwdActivity.
        assertEquals(ChangePwdWithPwdActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapOnTheBackPictureLeavesTheScreen() {
        ChangePwdWithPwdActivity activity = Robolectric.buildActivity(ChangePwdWithPwdActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View back = activity.findViewById(R.id.iv_back);
        assertTrue(back.getWidth() > 0 && back.getHeight() > 0);
        // a finger on the picture's middle, as the window hands it down
        int[] at = new int[2];
        back.getLocationInWindow(at);
        // The middle of the picture in window coordinates, for a picture at x 10 with width 40,
        // gives x = 10 + 20 = 30.
        float x = at[0] + back.getWidth() / 2f, y = at[1] + back.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point, 50 ms apart, make a tap; dispatching it through the
        // decor view runs normal hit testing, so the picture itself has to take the touch.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The click is handled once the main looper runs, so it is idled before the finish check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTitleSitsInTheBarAndTheFieldsAreNamed() {
        ChangePwdWithPwdActivity activity = Robolectric.buildActivity(ChangePwdWithPwdActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the title stands in the bar, to the right of back
        View title = activity.findViewById(R.id.tv_title), back = activity.findViewById(R.id.rl_back);
        int[] at = new int[2], backAt = new int[2];
        title.getLocationInWindow(at);
        back.getLocationInWindow(backAt);
        // The title must start at or right of back's right edge and lie vertically within back's
        // top and bottom.
        assertTrue(at[0] >= backAt[0] + back.getWidth() && at[1] >= backAt[1] && at[1] + title.getHeight() <= backAt[1] + back.getHeight());
        assertEquals("原密码", ((EditText) activity.findViewById(R.id.ed_input_old_pwd)).getHint().toString());
        assertEquals("新密码", ((EditText) activity.findViewById(R.id.ed_input_new_pwd)).getHint().toString());
        // Pixel heights are whole numbers, so 48 dp is rounded before comparing, e.g. 48 × 1.5 =
        // 72.
        assertEquals(Math.round(48 * activity.getResources().getDisplayMetrics().density), activity.findViewById(R.id.tv_ok).getHeight());
    }

    /**
     * Builds a fresh screen, types both passwords and taps OK, returning at once without waiting
     * for any request.
     */
    private ChangePwdWithPwdActivity change(String oldPwd, String newPwd) {
        ChangePwdWithPwdActivity activity = Robolectric.buildActivity(ChangePwdWithPwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_input_old_pwd)).setText(oldPwd);
        ((EditText) activity.findViewById(R.id.ed_input_new_pwd)).setText(newPwd);
        activity.findViewById(R.id.tv_ok).performClick();
        return activity;
    }

    @Test
    public void theOldAndNewPasswordsGoToTheServerAndTheScreenCloses() throws Exception {
        PathDispatcher.on(server).answer("password/reset", "{\"result\":1}");
        final ChangePwdWithPwdActivity activity = change("secret1", "secret2");

        String path = Answers.requestTo(server, "v5/account/password/reset").getPath();
        // the salt the phone login (LoginAgainActivity, EntranceLoginFragment) and registration hash with
        assertTrue(path, path.contains("o_p=" + MD5Utils.digest("secret1" + "YOUR_PASSWORD_SALT")));
        // Both the old and the new password are hashed the same way, with the password first and
        // the salt appended.
        assertTrue(path, path.contains("n_p=" + MD5Utils.digest("secret2" + "YOUR_PASSWORD_SALT")));
        TestServer.waitFor(activity::isFinishing);
    }

    @Test
    public void theSamePasswordAgainIsRefusedWithoutARequest() throws Exception {
        // Equal passwords are refused before any request is made, so nothing reaches the reset
        // path and the screen stays open.
        ChangePwdWithPwdActivity activity = change("secret1", "secret1");
        assertEquals(false, Answers.sent(server, "password/reset"));
        assertEquals(false, activity.isFinishing());
    }
}
