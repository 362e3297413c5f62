package com.talvotro.welove.ad;

import com.talvotro.welove.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The QQ invite test screen (job 18): without a QQ session of its own the invite button sends
 * nothing and the screen stays.
 */
@RunWith(RobolectricTestRunner.class)
public class TestInviteActivityTest {

    @Test
    public void inviteWithoutQqSessionSendsNothing() {
        TestInviteActivity activity = Robolectric.buildActivity(TestInviteActivity.class).setup().get();

        assertTrue(activity.findViewById(R.id.invite_btn).performClick());
        ShadowLooper.idleMainLooper();

        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
