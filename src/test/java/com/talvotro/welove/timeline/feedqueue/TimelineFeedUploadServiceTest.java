/*
 * Drives timeline posting under Robolectric. In the first test the compose activity finishes and
 * starts the upload service; the test runs that service with the same intent and checks both the
 * publish request and the stored feed. The second test builds the queued intent by hand and has
 * every publish refused. It then checks the retry count, the pending callback's code, the stored
 * post status and the emptied upload queue table. Because Choreographer frames are paused, every
 * wait on layout or storage goes through SpaceSession.waitFrames.
 */
package com.talvotro.welove.timeline.feedqueue;

import android.content.Intent;
import android.widget.EditText;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.timeline.SpaceSession;
import com.talvotro.welove.timeline.TimelinePostFeedActivity;
import com.talvotro.welove.timeline.data.dao.TimeLineDao;
import com.talvotro.welove.timeline.data.dao.WeloveDaoContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting to the timeline: the compose screen hands the feed to the upload queue, which
 * stores it and publishes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineFeedUploadServiceTest {

    private SpaceSession space;

    @Before
    public void setUp() {
        // the post screen's add hint bounces without end: frames run only as waitFrames moves the clock
        ShadowChoreographer.setPaused(true);
        space = new SpaceSession();
    }

    @After
    public void tearDown() {
        space.close();
    }

    @Test
    public void composedTextIsQueuedStoredAndPublished() throws Exception {
        // The stubbed publish answer gives feed id 77 and a server time, which the stored row is
        // expected to take on.
        space.answer("/v5/timeline/publish", "{\"result\":1,\"feedId\":77,\"time\":\"2026-02-03 04:05:06\"}");
        TimelinePostFeedActivity compose = Robolectric.buildActivity(TimelinePostFeedActivity.class).setup().get();
        // the photo grid (its add tile) is laid out with room above the emoticon bar
        android.view.View grid = compose.findViewById(R.id.rv_post_image);
        // Waits until the grid has a measured height before reading the guide inside the screen's
        // layout.
        SpaceSession.waitFrames(() -> grid.getHeight() > 0);
        // the drag guide the code shows once photos are picked tells what it is about
        assertNotNull(com.talvotro.welove.ViewText.find(compose.findViewById(R.id.rl_long_press_guide), "拖动"));
        ((EditText) compose.findViewById(R.id.feed_text)).setText("晚安");
        // Tapping the right control sends the post. The activity must finish and leave a
        // started-service intent, which the test replays next.
        compose.findViewById(R.id.tv_right).performClick();
        assertTrue(compose.isFinishing());
        Intent queued = shadowOf(compose).getNextStartedService();

        // The service is created and given one start command with the compose screen's own intent,
        // so the feed it handles comes from the screen.
        Robolectric.buildService(TimelineFeedUploadService.class, queued).create().startCommand(0, 1);
        RecordedRequest publish = space.request("/v5/timeline/publish");
        // The typed text must arrive as a URL-encoded UTF-8 form field of the publish request.
        assertTrue(publish.getBody().readUtf8().contains("text=%E6%99%9A%E5%AE%89"));

        TimeLineDao dao = new TimeLineDao();
        // Polls until exactly one feed is stored and it carries the server's id 77.
        SpaceSession.waitFrames(() -> dao.selectFeedList(0, 0, 10).size() == 1 && dao.selectFeedList(0, 0, 10).get(0).getFeedId() == 77);
        List<TimelineFeed> stored = dao.selectFeedList(0, 0, 10);
        assertEquals("晚安", stored.get(0).getText());
    }

    @Test
    public void refusedPostIsTriedThreeTimesThenLeftFailedOutOfTheQueue() throws Exception {
        // Every publish gets result 0 with an error message, so every attempt is refused.
        space.answer("/v5/timeline/publish", "{\"result\":0,\"error_msg\":\"busy\"}");
        // The pending callbacks are held at class level, so entries left over from another test
        // are cleared before this one counts them.
        TimelineFeedUploadService.getPendingCallbacks().clear();
        TimelineFeed feed = new TimelineFeed();
        // The feed's cid is set through an Extension, which is then stored on the feed in its
        // string form.
        com.talvotro.welove.model.receive.feeds.Extension cid = new com.talvotro.welove.model.receive.feeds.Extension();
        cid.setCid("cid-r");
        feed.setExtension(cid.toString());
        feed.setText("重试");
        feed.setTime("2026-02-03 04:05:06");
        java.util.ArrayList<TimelineFeed> feeds = new java.util.ArrayList<>();
        feeds.add(feed);
        // The feed list goes under the extra key the service reads, which skips the compose
        // screen.
        Intent queued = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TimelineFeedUploadService.class)
                .putExtra("INTENT_EXTRA_KEY_FEED_TASKS", feeds);

        Robolectric.buildService(TimelineFeedUploadService.class, queued).create().startCommand(0, 1);
        // each retry waits on the main looper's clock after the refusal arrives: move it a second at a time
        for (int attempt = 0; attempt < 3; attempt++) {
            RecordedRequest publish = null;
            for (int tick = 0; tick < 400 && publish == null; tick++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                publish = space.server.server.takeRequest(50, TimeUnit.MILLISECONDS);
                // Requests to any other path are discarded, so only publish calls count as
                // attempts.
                if (publish != null && !publish.getPath().endsWith("/v5/timeline/publish")) {
                    publish = null;
                }
            }
            assertTrue("attempt " + attempt, publish != null);
        }
        // Once the third refusal is in, a callback appears. The test expects its code to be 2, the
        // stored feed's post status to be 4, and the upload queue table to hold no rows.
        TestServer.waitFor(() -> !TimelineFeedUploadService.getPendingCallbacks().isEmpty());
        assertEquals(2, TimelineFeedUploadService.getPendingCallbacks().get(0).getCode());
        TimeLineDao dao = new TimeLineDao();
        assertEquals(4, dao.selectFeedList(0, 0, 10).get(0).getPostStatus());
        assertEquals(0, WeloveDaoContext.get().getDaoSession().getTLUploadFeedQueueDao().count());
    }
}
