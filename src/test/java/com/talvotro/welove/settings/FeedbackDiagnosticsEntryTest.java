/*
 * Drives the feedback screen and the log-upload screen under Robolectric against a local
 * TestServer. The first test taps the feedback container and reads the next started activity after
 * the ninth tap and again after the tenth. The second test opens the app's log, writes a line to
 * it, answers the upload-token request and waits for the status text to change. The tearDown
 * clears the shared UserSpaceData singleton and stops the server, so the next test starts with no
 * session and no open server.
 */
package com.talvotro.welove.settings;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import android.view.ViewGroup;
import android.widget.TextView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.WeloveApplication;
import com.talvotro.welove.settings.test.MobileEnvTestActivity;
import com.talvotro.welove.settings.test.UploadLogActivity;
import com.talvotro.welove.tools.log.WeloveXlog;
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
 * The hidden way to the network diagnostics: ten quick taps on the feedback screen. The
 * diagnostics screen itself connects to fixed hosts as soon as it opens, so it isn't run here; its
 * 上传日志 screen is.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackDiagnosticsEntryTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server, which tearDown
     * shuts down.
     */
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
        // Lets pending main-looper work, including layout, run for 100 ms so the container has a
        // real height before it is tapped; at zero height the following assertion fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(container.getHeight() > 0);

        // Nine taps must not start anything yet, and the check after the loop shows this, so the
        // tenth tap is proven to be the one that opens the diagnostics.
        for (int i = 0; i < 9; i++) {
            container.performClick();
        }
        assertNull(org.robolectric.Shadows.shadowOf(feedback).getNextStartedActivity());
        container.performClick();

        // The intent is read only once, because getNextStartedActivity hands back the next queued
        // start and removes it.
        Intent next = org.robolectric.Shadows.shadowOf(feedback).getNextStartedActivity();
        assertEquals(MobileEnvTestActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theDiagnosticsLogUploadSendsTheAppsLog() throws Exception {
        // the log as the app's start opens it, with a line in it
        WeloveApplication.openXlog();
        WeloveXlog.e("test", "a line");
        // Only the token path is answered; the test then waits for the status text the screen
        // shows once the upload finishes.
        PathDispatcher.on(server).answer("uptoken", "{\"result\":1,\"token\":\"t\"}");
        UploadLogActivity upload = Robolectric.buildActivity(UploadLogActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) upload.findViewById(android.R.id.content)).getChildAt(0);
        TextView status = (TextView) root.getChildAt(0);
        // the status text lies below any app bar (AppTheme's bar covered it)
        View bar = upload.findViewById(androidx.appcompat.R.id.action_bar_container);
        int[] at = new int[2];
        status.getLocationOnScreen(at);
        // Passes when there is no bar, when the bar is hidden, or when the status text's top on
        // screen is at or below the bar's bottom edge.
        assertTrue(bar == null || !bar.isShown() || at[1] >= bar.getBottom());
        // The content root's second child is the control that starts the upload; its first child
        // is the status text.
        root.getChildAt(1).performClick();
        TestServer.waitFor(() -> "日志已上传，谢谢".contentEquals(status.getText()));
    }
}
