/*
 * Feeds AlarmCheckService new-check intents directly and watches three things: what it sends to
 * the clock check path, what its static taskQueue holds and what AlarmCheckDao has stored. check
 * sets the canned answer, builds an intent with the new-check action, type 2 and a click time,
 * then creates the service and delivers one start command. The tests poll until the queue and the
 * store reach the state the answer should leave. After success or a lasting refusal both are
 * empty; after a failure one check stays stored with one retry. taskQueue is static and outlives a
 * test, so setup and teardown both clear it.
 */
package com.talvotro.welove.alarm;

import android.content.Intent;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.alarm.check.AlarmCheck;
import com.talvotro.welove.alarm.check.AlarmCheckDao;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The queued wake checks (AlarmCheckService with AlarmCheckDao): stored, sent as the time since the
 * click, dropped once sent or refused for good, kept with a retry count otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmCheckServiceTest {

    private TestServer server;
    private PathDispatcher paths;

    @Before
    public void logIn() {
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        session.setCurUser(me);
        session.setLoveSpaceId(7L);
        server = new TestServer();
        paths = PathDispatcher.on(server);
        AlarmCheckService.taskQueue.clear();
    }

    @After
    public void logOut() {
        server.shutdown();
        AlarmCheckService.taskQueue.clear();
        UserSpaceData.getInstance().clearAll();
    }

    private void check(String answer, long clickTime) throws Exception {
        paths.answer("v5/clock/check", answer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmCheckService.class)
                .setAction("com.talvotro.welove.alarm.check.new")
                .putExtra("INTENT_NEW_CHECK_TYPE", 2).putExtra("INTENT_NEW_CHECK_CLICK_TIME", clickTime);
        // create() followed by startCommand(0, 1) runs onCreate and then onStartCommand with start
        // id 1, the order of a first start.
        Robolectric.buildService(AlarmCheckService.class, intent).create().startCommand(0, 1);
        paths.request("v5/clock/check");
    }

    /** Whether a check was sent with a time since the click between min and max ms. */
    private boolean sentWithTimeBetween(long min, long max) {
        // Scans every recorded check, because a retry can add more than one. A missing or
        // non-numeric time throws here.
        for (RecordedRequest request : paths.all("v5/clock/check")) {
            long time = Long.parseLong(request.getRequestUrl().queryParameter("time"));
            // Both bounds are exclusive, so a time exactly equal to min or max does not count.
            if ("2".equals(request.getRequestUrl().queryParameter("type")) && time > min && time < max) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sentCheckCarriesTheTimeSinceTheClickAndLeavesTheStore() throws Exception {
        // an hour ago (the app runs on Robolectric's clock, which may lag this one by up to a minute)
        long clickTime = System.currentTimeMillis() - 3600000;
        check("{\"result\":1}", clickTime);

        // The click was 3,600,000 ms back. The window from 3,300,000 to 3,900,000 allows five
        // minutes either side, which is more than the minute of clock lag.
        TestServer.waitFor(() -> sentWithTimeBetween(3300000, 3900000));
        // A null from queryAll counts as an empty store, the same test used after a refusal.
        TestServer.waitFor(() -> AlarmCheckService.taskQueue.isEmpty() && new AlarmCheckDao().queryAll() == null);
    }

    @Test
    public void checkRefusedForGoodIsDropped() throws Exception {
        // An answer with result 1601 must leave the check neither queued nor stored.
        check("{\"result\":1601,\"error_msg\":\"done\"}", System.currentTimeMillis());

        TestServer.waitFor(() -> AlarmCheckService.taskQueue.isEmpty() && new AlarmCheckDao().queryAll() == null);
    }

    @Test
    public void failedCheckStaysStoredWithOneRetry() throws Exception {
        check("{\"result\":2,\"error_msg\":\"busy\"}", System.currentTimeMillis());

        TestServer.waitFor(() -> {
            List<AlarmCheck> stored = new AlarmCheckDao().queryAll();
            return stored != null && stored.get(0).getRetryTimes() == 1;
        });
        // The in-memory queue holds the same single check as the store.
        assertEquals(1, AlarmCheckService.taskQueue.size());
        // the retry waits 3 s on a timer this test can't reach: nothing is left for it to send
        AlarmCheckService.taskQueue.clear();
        // Deletes the stored row by its task id so that later tests start with an empty store.
        new AlarmCheckDao().delete(new AlarmCheckDao().queryAll().get(0).getTaskId());
    }

    @Test
    public void aCheckTappedWhileOneIsOnItsWayDoesNotSendTheFirstTwice() throws Exception {
        // the 3 s retry timer failedCheckStaysStoredWithOneRetry leaves behind sends the shared queue's head: let it pass
        Thread.sleep(3500);
        // The 3.5 s sleep outlasts that 3 s timer. Idling the main looper then runs whatever is
        // waiting on it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the first check's answer takes 5 s, past the 3 s timer the second check sets
        paths.answer("v5/clock/check", request -> new okhttp3.mockwebserver.MockResponse()
                .setHeader("Content-Type", "application/json").setBody("{\"result\":1}")
                .setHeadersDelay("2".equals(request.getRequestUrl().queryParameter("type")) ? 5 : 0, java.util.concurrent.TimeUnit.SECONDS));
        // Only type 2 requests have their headers held back for 5 s, so the type 1 check sent by
        // the second command is answered at once.
        Intent first = new Intent(RuntimeEnvironment.getApplication(), AlarmCheckService.class)
                .setAction("com.talvotro.welove.alarm.check.new")
                .putExtra("INTENT_NEW_CHECK_TYPE", 2).putExtra("INTENT_NEW_CHECK_CLICK_TIME", System.currentTimeMillis());
        org.robolectric.android.controller.ServiceController<AlarmCheckService> service =
                Robolectric.buildService(AlarmCheckService.class, first).create().startCommand(0, 1);
        // The first check's request is taken before the second command is delivered.
        paths.request("v5/clock/check");
        // Copies the first intent with its type changed to 1 and delivers it as start id 2 to the
        // same service instance, so both checks go through one shared queue.
        service.withIntent(new Intent(first).putExtra("INTENT_NEW_CHECK_TYPE", 1)).startCommand(0, 2);

        // The wait ends once at least two checks have been sent and both the queue and the store
        // are empty.
        TestServer.waitFor(() -> paths.all("v5/clock/check").size() >= 2
                && AlarmCheckService.taskQueue.isEmpty() && new AlarmCheckDao().queryAll() == null);
        // Waits one more second and idles the main looper so a late duplicate has time to arrive;
        // the count must still be exactly two.
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, paths.all("v5/clock/check").size());
    }
}
