/*
 * Runs the theme picker for a logged-in user whose stored skin name under id 11 is "default".
 * Tapping the green row must load that skin and finish with THEME_ACTIVITY_RESULT_CODE. It must
 * also replace the stored name under id 11 with "welove_green.skin". tearDown clears the session
 * singleton.
 */
package com.talvotro.welove.theme;

import android.app.Activity;
import android.os.Looper;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.register.Answers;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/**
 * Themes: a picked colour's skin is loaded and kept for this user.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    @Before
    public void setUp() {
        Answers.logIn(7);
        // The skin is stored under id 11, the same id the final assertion reads back, so a stale
        // name from another test cannot leak into this one.
        UserLocalSettings.getInstance().setSkinThemeName(11L, "default");
    }

    @After
    public void tearDown() {
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void aPickedColourIsAppliedAndKept() throws Exception {
        final ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // the colour rows show, the saved (default) colour ticked
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.findViewById(R.id.ab_theme_color_green_layout).getHeight() > 0);
        // The red tick stands for the stored "default" skin, so it must be both shown and laid
        // out.
        assertTrue(activity.findViewById(R.id.ab_theme_red_selected).isShown() && activity.findViewById(R.id.ab_theme_red_selected).getHeight() > 0);

        activity.findViewById(R.id.ab_theme_color_green_layout).performClick();

        // The skin loads asynchronously before the screen finishes, so the test waits on
        // isFinishing instead of checking right after the click.
        TestServer.waitFor(activity::isFinishing);
        assertEquals(ThemeActivity.THEME_ACTIVITY_RESULT_CODE, shadowOf((Activity) activity).getResultCode());
        assertEquals("welove_green.skin", UserLocalSettings.getInstance().getSkinThemeName(11L));
    }
}
