/*
 * Drives WeloveApplication's foreground and background hooks for user 3 and checks the retention
 * stats kept in UserLocalSettings. A time key holds the last report time, and a data key holds
 * unsent events as JSON. With no recent report, coming to the foreground sends a log upload that
 * includes the enter event, then stores a report time and removes the data key. With a report time
 * of now, the leave and enter events are only appended, in that order, and no request reaches the
 * server.
 */
package com.talvotro.welove.tools.stat;

import com.talvotro.welove.TestServer;
import com.talvotro.welove.WeloveApplication;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Coming to the foreground records the enter event and reports the stored retention events.
 */
@RunWith(RobolectricTestRunner.class)
public class RetentionTimeStatReporterTest {

    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
        UserSpaceData.getInstance().setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        // User id 3 matches the _3 ending of both settings keys used below.
        me.setUserId(3L);
        UserSpaceData.getInstance().setCurUser(me);
        // nothing reported or kept yet (the settings outlive a test in this JVM)
        UserLocalSettings.getInstance().setLongByKey("RETENTION_STAT_TIME_KEY_3", 0);
        UserLocalSettings.getInstance().removeByKey("RETENTION_STAT_DATA_KEY_3");
    }

    @After
    public void tearDown() {
        UserSpaceData.getInstance().clearAll();
        server.shutdown();
    }

    @Test
    public void foregroundReportsTheEnterEventAndClearsWhatWasSent() throws Exception {
        server.answer("{\"result\":1}");

        WeloveApplication.onForeground();

        RecordedRequest request = server.request();
        assertTrue(request.getPath(), request.getPath().contains("/v1/app/log/upload"));
        // The query string and the form body are joined and decoded, so the pattern matches
        // wherever the event was placed.
        String sent = URLDecoder.decode(request.getPath() + "&" + request.getBody().readUtf8(), "UTF-8");
        // "userId now type-age": the enter event (type 0) of a moment ago
        assertTrue(sent, Pattern.compile("3 \\d+ 0-\\d").matcher(sent).find());
        assertTrue(sent, sent.contains("retention"));
        // A report time is written after sending, and the key of the sent events is removed.
        TestServer.waitFor(() -> UserLocalSettings.getInstance().getLongByKey("RETENTION_STAT_TIME_KEY_3") > 0);
        assertNull(UserLocalSettings.getInstance().getStringByKey("RETENTION_STAT_DATA_KEY_3"));
    }

    @Test
    public void eventsWaitForTheNextReportAfterARecentOne() throws Exception {
        // A report time of now counts as a recent report.
        UserLocalSettings.getInstance().setLongByKey("RETENTION_STAT_TIME_KEY_3", System.currentTimeMillis());

        WeloveApplication.onBackground();
        WeloveApplication.onForeground();

        // leave then enter are kept, in order, and nothing is sent within the day
        TestServer.waitFor(() -> {
            String events = UserLocalSettings.getInstance().getStringByKey("RETENTION_STAT_DATA_KEY_3");
            // Background then foreground must be stored as e 1 followed by e 0, each with a
            // numeric time.
            return events != null && events.matches("\\[\\{\"e\":1,\"t\":\\d+\\},\\{\"e\":0,\"t\":\\d+\\}\\]");
        });
        // A short pause gives any late request time to arrive before the test asserts that none
        // was made.
        Thread.sleep(200);
        assertTrue(server.server.getRequestCount() == 0);
    }
}
