/*
 * Covers VersionUtil together with AboutActivity. A first About screen triggers the version check,
 * and VersionUtil keeps the answer, so a second screen shows the new version name and its update
 * prompt. Confirming the prompt starts DownloadServiceV2 with the main URL followed by the backup
 * URLs. Running that service writes the APK and posts notification 999 with the downloaded title.
 * Closing the prompt of an optional update dismisses it without starting a download. The last test
 * drives shouldShowDialog and shouldCheckVersion through the next-show time, the next-check time
 * and mustUpdate.
 */
package com.talvotro.welove.version;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.download.DownloadServiceV2;
import com.talvotro.welove.model.receive.CheckVersionReceive;
import com.talvotro.welove.settings.AboutActivity;
import com.talvotro.welove.tools.JSONHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The version check of the About screen, its prompt and the APK download it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUtilTest {

    /**
     * An optional update (mustUpdate 0) whose backup URLs arrive as one string separated by a
     * comma and a space. The first test swaps the main URL for the test server's and adds an md5.
     */
    private static final String NEW_VERSION = "{\"result\":1,\"hasNewVersion\":1,\"mustUpdate\":0,"
            + "\"versionName\":\"9.9.9\",\"description\":\"new things\",\"downloadUrl\":\"http://127.0.0.1:1/a.apk\","
            + "\"downloadBackupUrls\":\"http://127.0.0.1:2/a.apk, http://127.0.0.1:3/a.apk\",\"size\":10}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final TestServer server = new TestServer();

    @After
    public void tearDown() {
        server.shutdown();
    }

    @Test
    public void newVersionIsOfferedAndConfirmingDownloadsTheApkAndOffersItsInstall() throws Exception {
        byte[] apk = "APK-BYTES".getBytes("UTF-8");
        String apkUrl = server.server.url("/a.apk").toString();
        // The size becomes the real byte count of the nine-byte body, and md5 becomes its hex
        // digest, so the downloaded file matches the answer it was announced with.
        String answer = NEW_VERSION.replace("http://127.0.0.1:1/a.apk", apkUrl)
                .replace("\"size\":10", "\"size\":" + apk.length + ",\"md5\":\"" + md5(apk) + "\"");
        PathDispatcher.on(server).answer("v1/version/check", answer)
                .answer("/a.apk", request -> new MockResponse().setBody(new Buffer().write(apk)));
        // The first screen only sends the check. The screen built after the wait is the one that
        // shows the result.
        Robolectric.buildActivity(AboutActivity.class).setup();
        RecordedRequest check = server.request();
        assertTrue(check.getPath(), check.getPath().contains("/v1/version/check"));
        // A freshly built VersionUtil reports the new version, which shows the answer was kept
        // beyond the first screen.
        TestServer.waitFor(() -> new VersionUtil(app).hasNewVersion());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("9.9.9", ((TextView) about.findViewById(R.id.new_version_tv)).getText().toString());
        assertTrue(about.findViewById(R.id.version_update).performClick());
        // Idling the main looper lets the fragment transaction that shows the prompt run.
        ShadowLooper.idleMainLooper();
        VersionAlertDialog prompt = null;
        for (Fragment fragment : about.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VersionAlertDialog) {
                prompt = (VersionAlertDialog) fragment;
            }
        }
        assertNotNull("update prompt", prompt);
        assertTrue(prompt.getDialog().findViewById(R.id.confirm).performClick());

        Intent download = shadowOf(about).getNextStartedService();
        assertEquals(DownloadServiceV2.class.getName(), download.getComponent().getClassName());
        // The urls extra lists the main URL and then the two backups, with the space after each
        // comma gone.
        assertEquals(Arrays.asList(apkUrl, "http://127.0.0.1:2/a.apk", "http://127.0.0.1:3/a.apk"),
                download.getStringArrayListExtra("urls"));
        File path = new File(download.getStringExtra("path"));
        // The file name joins the app's package name and the version name 9.9.9.
        assertEquals("com.talvotro.welove_9.9.9.apk", path.getName());

        // External storage is marked as mounted before the service runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildService(DownloadServiceV2.class, download).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) AppContextHolder.getInstance().getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String installTitle = app.getString(R.string.str_version_downloaded_title);
        // the install offer replaces the progress notification once the file is in place
        TestServer.waitFor(() -> shadowOf(nm).getNotification(999) != null && installTitle.equals(
                String.valueOf(shadowOf(nm).getNotification(999).extras.getCharSequence(Notification.EXTRA_TITLE))));
        // The written file is as long as the served body, nine bytes.
        assertEquals(apk.length, path.length());
    }

    @Test
    public void anUpdateNotForcedIsTurnedDownByItsClose() throws Exception {
        PathDispatcher.on(server).answer("v1/version/check", NEW_VERSION);
        Robolectric.buildActivity(AboutActivity.class).setup();
        TestServer.waitFor(() -> new VersionUtil(app).hasNewVersion());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.version_update).performClick();
        ShadowLooper.idleMainLooper();
        // The prompt is the only fragment, so it is taken at index 0.
        VersionAlertDialog prompt = (VersionAlertDialog) about.getSupportFragmentManager().getFragments().get(0);
        View close = prompt.getDialog().findViewById(R.id.cancel);
        // The close control must be shown and laid out with a size, not merely present in the
        // layout.
        assertTrue(close.isShown() && close.getWidth() > 0 && close.getHeight() > 0);
        close.performClick();
        ShadowLooper.idleMainLooper();
        // Closing leaves no fragments behind and starts no download.
        assertTrue(about.getSupportFragmentManager().getFragments().isEmpty());
        assertNull(shadowOf(about).getNextStartedService());
    }

    /**
     * Lower-case hex MD5, two digits per byte, in the form placed in the answer's md5 field.
     */
    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void optionalUpdateWaitsForItsTimesAForcedOneDoesNot() {
        VersionUtil util = new VersionUtil(app);
        // With no next-show time set, the parsed optional update is shown.
        util.onRequestSucceed(JSONHandler.parse(NEW_VERSION, CheckVersionReceive.class), 0, null);
        assertTrue(util.shouldShowDialog());

        // Moving both times one interval into the future hides the optional prompt and skips the
        // check.
        util.setNextShowTime(System.currentTimeMillis() + VersionUtil.remindInterval);
        util.setNextCheckTime(System.currentTimeMillis() + VersionUtil.checkInterval);
        assertFalse(util.shouldShowDialog());
        assertFalse(util.shouldCheckVersion());

        // A forced update (mustUpdate 1) shows the prompt and allows the check even while the
        // future times are still set.
        util.onRequestSucceed(JSONHandler.parse(NEW_VERSION.replace("\"mustUpdate\":0", "\"mustUpdate\":1"),
                CheckVersionReceive.class), 0, null);
        assertTrue(util.shouldShowDialog());
        assertTrue(util.shouldCheckVersion());
    }
}
