/*
 * Opens the invite test screen, taps its invite button, runs the main looper and collects every
 * message logged under the invitetest tag. Because whole lists are compared, exactly one entry,
 * "false, null", must be there: no message or an extra one fails the test.
 */
package com.talvotro.welove.ad;

import com.talvotro.welove.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The QQ invite test screen: without a QQ session of its own the invite button sends
 * nothing (the invite's answer, which the screen only logs, never comes).
 */
@RunWith(RobolectricTestRunner.class)
public class TestInviteActivityTest {

    @Test
    public void inviteWithoutQqSessionSendsNothing() {
        TestInviteActivity activity = Robolectric.buildActivity(TestInviteActivity.class).setup().get();

        assertTrue(activity.findViewById(R.id.invite_btn).performClick());
        // Idling runs whatever the click posted to the main thread before the log is read.
        ShadowLooper.idleMainLooper();

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("invitetest")) {
            logged.add(item.msg);
        }
        assertEquals(Collections.singletonList("false, null"), logged);
    }
}
