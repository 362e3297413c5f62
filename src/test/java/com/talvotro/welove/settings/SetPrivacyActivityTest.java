/*
 * Checks that the privacy screen starts nothing on its own, and that checking the screen-lock
 * switch starts ScreenLockPasswordActivity2 with the setup action. The logged-in user 7 comes from
 * setUp and is cleared in tearDown.
 */
package com.talvotro.welove.settings;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import com.talvotro.welove.R;
import com.talvotro.welove.register.Answers;
import com.talvotro.welove.screenlock.ScreenLockPasswordActivity2;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The privacy switch opens the PIN screen to set up or clear the screen lock.
 */
@RunWith(RobolectricTestRunner.class)
public class SetPrivacyActivityTest {

    @Before
    public void setUp() {
        Answers.logIn(7);
    }

    @After
    public void tearDown() {
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void turningTheLockOnOpensThePinSetupAndOnlyThen() {
        SetPrivacyActivity activity = Robolectric.buildActivity(SetPrivacyActivity.class).setup().get();
        // Opening the screen must not start the PIN screen; only the later change of the switch
        // may.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Lets layout run so the row has a measured height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the switch stands in its row, which shows
        assertEquals(activity.findViewById(R.id.screenlock_layout), activity.findViewById(R.id.edit_screenlock).getParent());
        assertTrue(activity.findViewById(R.id.screenlock_layout).getHeight() > 0);

        ((CompoundButton) activity.findViewById(R.id.edit_screenlock)).setChecked(true);

        // setChecked alone, without a click, is enough to start the PIN screen, so the screen
        // reacts to the checked change itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenLockPasswordActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("com.talvotro.welove.screenlock.setup", next.getAction());
    }
}
