/*
 * Tests BreakRelationActivity and its break-up dialog: the screen's layout, the dialog's layout,
 * the dialog surviving a recreation, and the full break-up flow. setUp logs in user 7 and stores a
 * peer user with id 12, so both heads have an account to show. tearDown sets the privacy-dialog
 * flag back to shown, because the last test turns it off to see where LaunchActivity routes a
 * signed-in user. The dialog is always looked up by the tag "BreakRelationTag" after idling the
 * main looper, since a DialogFragment's show transaction commits asynchronously.
 */
package com.talvotro.welove.settings;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.register.Answers;
import com.talvotro.welove.register.InviteHomeActivity;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The break-up screen shows both accounts, its dialog closes the space and relaunches.
 */
@RunWith(RobolectricTestRunner.class)
public class BreakRelationActivityTest {

    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
        Answers.logIn(7);
        UserSpaceData.SpaceUser peer = new UserSpaceData.SpaceUser();
        peer.setUserId(12L);
        peer.setUserName("you");
        UserSpaceData.getInstance().setPeerUser(peer);
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
        UserLocalSettings.getInstance().setPrivacyDialogShown(true);
    }

    @Test
    public void backAndBreakStandOnScreenUnderTheHeadsSideBySide() {
        BreakRelationActivity activity = Robolectric.buildActivity(BreakRelationActivity.class).setup().get();
        // Sizes are given in dp and compared in pixels; at density 2.0 a 48 dp button must be 96
        // px tall.
        float dp = activity.getResources().getDisplayMetrics().density;
        int screen = activity.getWindow().getDecorView().getHeight();
        View back = activity.findViewById(R.id.iv_back), breakUp = activity.findViewById(R.id.tv_break_btn);
        View me = activity.findViewById(R.id.iv_my_head), peer = activity.findViewById(R.id.iv_peer_head);
        // Back must be at least 48 dp tall, and its bottom edge must lie within the decor view's
        // height.
        assertTrue(back.getHeight() >= 48 * dp && onScreen(back)[1] + back.getHeight() <= screen);
        // The delta of 1 px allows for rounding when dp is converted to whole pixels.
        assertEquals(48 * dp, breakUp.getHeight(), 1);
        assertTrue(onScreen(breakUp)[1] + breakUp.getHeight() <= screen);
        assertEquals(80 * dp, me.getHeight(), 1);
        // The heads share one top, and the peer's left edge is at or past the right edge of mine,
        // so they stand side by side without overlap.
        assertTrue(onScreen(me)[1] == onScreen(peer)[1] && onScreen(peer)[0] >= onScreen(me)[0] + me.getWidth());
    }

    @Test
    public void theDialogIsACardOfLabelledCountersOverOneRowOfCloseAndBreak() {
        // The photo count is stored before the activity is built, so the dialog's counter has a
        // known value, 12, to show.
        UserSpaceData.getInstance().setPhotoCount(12);
        BreakRelationActivity activity = Robolectric.buildActivity(BreakRelationActivity.class).setup().get();
        activity.findViewById(R.id.tv_break_btn).performClick();
        ShadowLooper.idleMainLooper();
        Dialog shown = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BreakRelationTag")).getDialog();
        float dp = activity.getResources().getDisplayMetrics().density;
        assertEquals(280 * dp, shown.findViewById(R.id.rl_relation_together_dialog_all).getWidth(), 1);
        TextView photos = shown.findViewById(R.id.tv_relation_dialog_photo_counter);
        View unit = shown.findViewById(R.id.tv_piece);
        ViewGroup row = (ViewGroup) photos.getParent();
        assertEquals("12", photos.getText().toString());
        // The number and its unit share one row, a TextView label comes first in that row, and the
        // unit sits right of the number.
        assertTrue(row == unit.getParent() && row.getChildAt(0) instanceof TextView && unit.getLeft() >= photos.getRight());
        View close = shown.findViewById(R.id.tv_close), confirm = shown.findViewById(R.id.tv_break_btn);
        assertEquals(48 * dp, close.getHeight(), 1);
        // Equal tops, with confirm at or right of close's right edge, put the two buttons in one
        // row.
        assertTrue(close.getTop() == confirm.getTop() && confirm.getLeft() >= close.getRight());
    }

    @Test
    public void theDialogComesBackWhenTheScreenTurns() {
        org.robolectric.android.controller.ActivityController<BreakRelationActivity> screen =
                Robolectric.buildActivity(BreakRelationActivity.class).setup();
        screen.get().findViewById(R.id.tv_break_btn).performClick();
        ShadowLooper.idleMainLooper();
        // recreate destroys and rebuilds the activity as a rotation would; the restored fragment
        // must be found under the same tag in the new activity, with its button showing.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("BreakRelationTag");
        assertTrue(dialog.getDialog().findViewById(R.id.tv_break_btn).isShown());
    }

    /**
     * Returns the view's top-left corner in screen coordinates, with x at index 0 and y at index
     * 1.
     */
    private static int[] onScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at;
    }

    @Test
    public void breakingUpClosesTheSpaceAndRelaunchesSignedIn() throws Exception {
        // The getInfo reply gives the peer the platform "phone"; waiting for the matching
        // login-mode text proves the info request was handled before the dialog opens.
        PathDispatcher.on(server)
                .answer("v1/user/getInfo", "{\"result\":1,\"user\":{\"user_name\":\"me\",\"platform\":\"qq\"},"
                        + "\"lover\":{\"user_name\":\"you\",\"platform\":\"phone\"}}")
                .answer("v1/space/close", "{\"result\":1}");
        final BreakRelationActivity activity = Robolectric.buildActivity(BreakRelationActivity.class).setup().get();
        final TextView peerMode = activity.findViewById(R.id.tv_peer_login_mode);
        TestServer.waitFor(() -> "手机号登录".contentEquals(peerMode.getText()));

        activity.findViewById(R.id.tv_break_btn).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BreakRelationTag");
        Dialog shown = dialog.getDialog();
        // The dialog's confirm button has the same id as the screen's break button, so it is
        // looked up in the dialog's own view tree.
        View confirm = shown.findViewById(R.id.tv_break_btn);
        confirm.performClick();

        // Waits until the close request reaches the server; its contents are not checked.
        Answers.requestTo(server, "v1/space/close");
        final Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the first started intent, because
        // getNextStartedActivity takes it off the queue and a second call would miss it.
        TestServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LaunchActivity.class.getName(), next[0].getComponent().getClassName());
        // Closing clears the space id to 0 but leaves the user logged in.
        assertEquals(0L, UserSpaceData.getInstance().getLoveSpaceId());
        assertTrue(UserSpaceData.getInstance().isLoggedIn());
        UserLocalSettings.getInstance().setPrivacyDialogShown(false); // consent given when signing in
        assertEquals(InviteHomeActivity.class.getName(), launchedFrom(next[0]));
        // a restart: the session is read back from the stored prefs
        Field instance = UserSpaceData.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static instance field to null makes init build a new singleton from the
        // stored prefs, so the second check shows the state after close survives being read back,
        // not just held in memory.
        instance.set(null, null);
        UserSpaceData.init(AppContextHolder.getInstance().getContext());
        assertEquals(InviteHomeActivity.class.getName(), launchedFrom(next[0]));
    }

    /**
     * Starts LaunchActivity with the given intent and runs 5 seconds of main-looper time so
     * delayed routing fires, then returns the class name of the next activity it starts.
     */
    private static String launchedFrom(Intent intent) {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return shadowOf(launch).getNextStartedActivity().getComponent().getClassName();
    }
}
