/*
 * Checks AboutActivity: the current-version text and the update and rate rows, and the agreement
 * row. That row asks the server's v1/app/setting/get for setting 8 and opens CommonWebviewActivity
 * with the address to load. Answers.logIn(7) gives the screen a session, and tearDown clears it
 * again.
 */
package com.talvotro.welove.settings;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.register.Answers;
import com.talvotro.welove.tools.WeloveConstants;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The about screen opens the agreement page the server names, or the built-in one.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
        Answers.logIn(7);
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    /**
     * Shared path for both agreement tests: it opens the screen, clicks the agreement row and
     * confirms that the request carried setting_id=8. It then polls for the web screen's start and
     * returns its intent, so each test reads WEB_URL.
     */
    private Intent agreementPage() throws Exception {
        final AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.about_agreement).performClick();
        String path = Answers.requestTo(server, "v1/app/setting/get").getPath();
        assertTrue(path, path.contains("setting_id=8"));
        final Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(CommonWebviewActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void theVersionAndTheUpdateAndRateRowsShow() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // the manifest's version, as the screen reads it
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertTrue(version != null && !version.isEmpty());
        assertEquals(activity.getString(R.string.version_current, version),
                ((TextView) activity.findViewById(R.id.current_version)).getText().toString());
        // Lets 100 ms of main-looper time pass so layout completes; a height above zero shows each
        // row is laid out and visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.findViewById(R.id.version_update).getHeight() > 0 && activity.findViewById(R.id.reputation_layout).getHeight() > 0);
    }

    @Test
    public void theAgreementOpensAtTheServersAddress() throws Exception {
        PathDispatcher.on(server).answer("v1/app/setting/get", "{\"result\":1,\"url\":\"http://pages.test/agreement\"}");

        assertEquals("http://pages.test/agreement", agreementPage().getStringExtra("WEB_URL"));
    }

    @Test
    public void aRefusedAddressFallsBackToTheBuiltInPolicy() throws Exception {
        // A reply with result 0 and no url makes the screen fall back to
        // WeloveConstants.getPolicyUrl().
        PathDispatcher.on(server).answer("v1/app/setting/get", "{\"result\":0}");

        assertEquals(WeloveConstants.getPolicyUrl(), agreementPage().getStringExtra("WEB_URL"));
    }
}
