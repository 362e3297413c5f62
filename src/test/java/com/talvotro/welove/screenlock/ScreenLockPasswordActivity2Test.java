package com.talvotro.welove.screenlock;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.WeloveApplication;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.settings.AboutActivity;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 4-digit PIN: set twice, then asked when the app comes back to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockPasswordActivity2Test {

    private static final int[] KEYS = {R.id.screenlock_key_0, R.id.screenlock_key_1, R.id.screenlock_key_2,
            R.id.screenlock_key_3, R.id.screenlock_key_4, R.id.screenlock_key_5, R.id.screenlock_key_6,
            R.id.screenlock_key_7, R.id.screenlock_key_8, R.id.screenlock_key_9};

    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
        UserSpaceData.getInstance().setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(4L);
        UserSpaceData.getInstance().setCurUser(me);
        // no PIN yet (the settings outlive a test in this JVM)
        SettingsPrefs.getInstance().setScreenLockEnable(false);
        UserLocalSettings.getInstance().setScreenLockPassword(4L, "");
    }

    @After
    public void tearDown() {
        UserSpaceData.getInstance().clearAll();
        server.shutdown();
    }

    private static void type(Activity activity, String pin) {
        for (char c : pin.toCharArray()) {
            assertTrue(activity.findViewById(KEYS[c - '0']).performClick());
        }
    }

    private static ActivityController<ScreenLockPasswordActivity2> lockScreen(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenLockPasswordActivity2.class);
        intent.setAction(action);
        // set up from the privacy settings, as SetPrivacyActivity opens it
        intent.putExtra(ScreenLockPasswordActivity2.FROM_SETTING, ScreenLockPasswordActivity2.ACTION_SETUP_PASSWORD.equals(action));
        return Robolectric.buildActivity(ScreenLockPasswordActivity2.class, intent).setup();
    }

    @Test
    public void pinSetTwiceIsAskedWhenTheAppReturns() {
        ActivityController<ScreenLockPasswordActivity2> setup = lockScreen(ScreenLockPasswordActivity2.ACTION_SETUP_PASSWORD);
        type(setup.get(), "1234");
        type(setup.get(), "1234");
        assertTrue(setup.get().isFinishing());
        assertTrue(SettingsPrefs.getInstance().isScreenLockEnable());
        assertEquals("1234", UserLocalSettings.getInstance().getScreenLockPassword(4L));
        setup.pause().stop();

        // the app went to the background; a screen of the app comes back
        WeloveApplication.onBackground();
        server.answer("{\"result\":1}");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Intent lock = shadowOf(about).getNextStartedActivity();
        assertEquals(ScreenLockPasswordActivity2.class.getName(), lock.getComponent().getClassName());
        assertEquals(ScreenLockPasswordActivity2.ACTION_VALIDATE_PASSWORD, lock.getAction());

        ScreenLockPasswordActivity2 validate = Robolectric.buildActivity(ScreenLockPasswordActivity2.class, lock).setup().get();
        type(validate, "4321");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(validate.isFinishing());
        assertEquals(validate.getString(R.string.str_screenlock_error_validate_failed),
                ((TextView) validate.findViewById(R.id.screen_lock_err_msg)).getText().toString());
        type(validate, "1234");
        assertTrue(validate.isFinishing());
    }

    @Test
    public void differentSecondEntryKeepsNoPin() {
        ActivityController<ScreenLockPasswordActivity2> setup = lockScreen(ScreenLockPasswordActivity2.ACTION_SETUP_PASSWORD);
        // the keypad lies below the bar that holds the setup's title (the bar covered its first keys)
        int[] at = new int[2];
        setup.get().findViewById(R.id.screenlock_key_1).getLocationOnScreen(at);
        assertTrue(at[1] >= setup.get().getSupportActionBar().getHeight());
        // the keys form a grid (2 right of 1 on its row), the PIN dots show, and the blank key reads cancel
        int[] two = new int[2];
        setup.get().findViewById(R.id.screenlock_key_2).getLocationOnScreen(two);
        assertEquals(at[1], two[1]);
        assertTrue(two[0] > at[0]);
        assertTrue(setup.get().findViewById(R.id.password1).getHeight() > 0);
        assertEquals(setup.get().getString(R.string.str_cancel),
                ((TextView) setup.get().findViewById(R.id.screenlock_key_blank)).getText().toString());
        type(setup.get(), "1234");
        type(setup.get(), "5678");

        assertFalse(setup.get().isFinishing());
        assertFalse(SettingsPrefs.getInstance().isScreenLockEnable());
        assertEquals("", UserLocalSettings.getInstance().getScreenLockPassword(4L));
    }

    @Test
    public void thirdWrongPinOffersToLogOut() {
        UserLocalSettings.getInstance().setScreenLockPassword(4L, "2468");
        SettingsPrefs.getInstance().setScreenLockEnable(true);
        ScreenLockPasswordActivity2 validate = lockScreen(ScreenLockPasswordActivity2.ACTION_VALIDATE_PASSWORD).get();

        for (int i = 0; i < 3; i++) {
            assertTrue(validate.getSupportFragmentManager().getFragments().isEmpty());
            type(validate, "1111");
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }

        assertFalse(validate.isFinishing());
        boolean logoutOffered = false;
        for (Fragment fragment : validate.getSupportFragmentManager().getFragments()) {
            logoutOffered |= fragment instanceof SimpleConfirmDialogFragment;
        }
        assertTrue(logoutOffered);
    }

    @Test
    public void theLogOutOfferIsClosedWhenTheScreenTurns() {
        UserLocalSettings.getInstance().setScreenLockPassword(4L, "2468");
        SettingsPrefs.getInstance().setScreenLockEnable(true);
        ActivityController<ScreenLockPasswordActivity2> screen = lockScreen(ScreenLockPasswordActivity2.ACTION_VALIDATE_PASSWORD);
        for (int i = 0; i < 3; i++) {
            type(screen.get(), "1111");
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }

        // built again by the system, the offer has lost its words and the listener its OK calls
        screen.recreate();
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof SimpleConfirmDialogFragment);
        }
    }
}
