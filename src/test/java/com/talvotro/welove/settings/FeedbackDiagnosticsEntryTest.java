package com.talvotro.welove.settings;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.settings.test.MobileEnvTestActivity;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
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
 * The hidden way to the network diagnostics (job 17): ten quick taps on the feedback screen. The
 * diagnostics screen itself connects to fixed hosts as soon as it opens, so it isn't run here.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackDiagnosticsEntryTest {

    private final TestServer server = new TestServer();

    @After
    public void tearDown() {
        UserSpaceData.getInstance().clearAll();
        server.shutdown();
    }

    @Test
    public void tenQuickTapsOpenTheNetworkDiagnostics() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View container = feedback.findViewById(R.id.feedback_container);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(container.getHeight() > 0);

        for (int i = 0; i < 9; i++) {
            container.performClick();
        }
        assertNull(org.robolectric.Shadows.shadowOf(feedback).getNextStartedActivity());
        container.performClick();

        Intent next = org.robolectric.Shadows.shadowOf(feedback).getNextStartedActivity();
        assertEquals(MobileEnvTestActivity.class.getName(), next.getComponent().getClassName());
    }
}
