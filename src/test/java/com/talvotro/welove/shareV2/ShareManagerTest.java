/*
 * Drives a Qzone web share from a bare Robolectric activity and catches the relay intent it
 * starts. It then builds the relay screen from that intent so its creation runs the handoff, and
 * reads the outcome from the shared WeloveShareResultManager singleton, keyed by platform and the
 * last integer passed to shareWebToQzone.
 */
package com.talvotro.welove.shareV2;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing: a Qzone share goes through its relay screen, which hands the page to QQ and
 * keeps QQ's answer for the screen that asked (here QQ is not installed, so the share failed).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    @Test
    public void qzoneShareRelaysThePageAndKeepsQqsAnswer() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // started with the other SDKs once the user has consented (WeloveApplication)
        ShareManager.init(host.getApplicationContext());
        // The trailing string comes back as the result's request code, and the trailing integer is
        // the key later given to loadResult.
        ShareManager.getInstance().shareWebToQzone(host, "Our day", "summary", "http://localhost/page", "http://localhost/icon.png", "rc-7", 3);

        Intent relay = shadowOf(host).getNextStartedActivity();
        assertEquals(QzoneShareDataActivity.class.getName(), relay.getComponent().getClassName());
        assertEquals("http://localhost/page", relay.getStringExtra("url"));
        // The captured intent is replayed into a built activity so the relay's own startup runs.
        QzoneShareDataActivity screen = Robolectric.buildActivity(QzoneShareDataActivity.class, relay).setup().get();

        // The relay closes itself once it has stored QQ's answer, failure included.
        assertTrue(screen.isFinishing());
        WeloveShareResultManager.ShareResult result = WeloveShareResultManager.getInstance()
                .loadResult(WeloveShareResultManager.ShareResult.PLATFORM_QZONE, 3);
        assertEquals(WeloveShareResultManager.ShareResult.RESULT_FAILED, result.getResult());
        assertEquals("rc-7", result.getRequestCode());
    }
}
