/*
 * Starts LaunchActivity from an empty session or a logged-in one and checks the screen it routes
 * to. On a fresh install the privacy dialog appears, and agreeing to it starts the login screen.
 * With a token, a user and a love space stored, the main cover starts. The session is a singleton,
 * so logOut clears it after every test.
 */
package com.talvotro.welove;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.talvotro.welove.dialog.LovespacePrivacyDialogFragment;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.register.LovespaceLoginActivity;
import com.talvotro.welove.tools.SDKInitUtil;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start's routing by the stored session (LaunchActivity.processLaunch).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void logOut() {
        // the app's singletons outlive a test in this JVM; a process start would begin empty
        UserSpaceData.getInstance().clearAll();
    }

    private LaunchActivity launch() {
        // The default intent is used and the looper idles for 5 s, so the start's delayed steps
        // have run before the test looks at what it opened.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void freshInstallShowsPrivacyDialogAndAcceptingLeadsToLogin() {
        LaunchActivity activity = launch();

        LovespacePrivacyDialogFragment privacy = null;
        // If more than one privacy dialog were attached, the last one found is the one used.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LovespacePrivacyDialogFragment) {
                privacy = (LovespacePrivacyDialogFragment) fragment;
            }
        }
        assertNotNull("privacy dialog shown on a fresh install", privacy);
        Dialog dialog = ((DialogFragment) privacy).getDialog();
        // performClick returns true only when the view has a click listener, so this also checks
        // that the button is wired.
        assertTrue(dialog.findViewById(R.id.tv_confirm_ok).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LovespaceLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pairedUserReachesMainScreenAndStaysLoggedInAcrossTheStart() {
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        session.setCurUser(me);
        session.setLoveSpaceId(7L);

        // the step of the start that once cleared the stored session
        SDKInitUtil.initCrashUtils();
        // The session must survive crash capture's setup, because the launch reads it right after.
        assertTrue(session.isLoggedIn());

        Intent next = shadowOf(launch()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainCoverActivity.class.getName(), next.getComponent().getClassName());
    }
}
