/*
 * Runs TimelineVideoFeedUploadService on an UploadConfigWrapper holding frame and video paths,
 * together with a TimelineFeed, while Qiniu uploads go to the test server's /qiniu path. The
 * requests are taken in order: a /qiniu upload, a video token fetch, a second /qiniu upload
 * carrying x:photo_id, then the publish. The publish names photo 55 with is_video=1. The outcome
 * appears in TimelineFeedUploadService's static pending callbacks with the server's feed id.
 */
package com.talvotro.welove.videoeditor.upload;

import android.content.Intent;

import com.qiniu.android.storage.Configuration;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.model.receive.video.UploadConfigWrapper;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.timeline.SpaceSession;
import com.talvotro.welove.timeline.feedqueue.TimelineFeedUploadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Posting a video to the timeline: cover to Qiniu, then the video, then the publish.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineVideoFeedUploadServiceTest {

    /**
     * One answer serves both uploads. Its photo id 55 carries into the video upload and the
     * publish, and it also holds video_url and size for the video step.
     */
    static final String QINIU_ANSWER = "{\"result\":1,\"photo_id\":55,\"width\":64,\"height\":48,\"tiny_url\":\"t\",\"main_url\":\"m\","
            + "\"large_url\":\"l\",\"huge_url\":\"h\",\"video_url\":\"http://v/1.mp4\",\"size\":9}";

    private SpaceSession space;

    @Before
    public void setUp() {
        space = new SpaceSession();
        // Set before the service starts, and cleared in tearDown because the property is shared by
        // the whole JVM.
        System.setProperty(Configuration.UPLOAD_URL_PROPERTY, space.server.server.url("/qiniu").toString());
        space.answer("/qiniu", QINIU_ANSWER).answer("uptoken/qn", "{\"result\":1,\"token\":\"qn-token\"}");
    }

    @After
    public void tearDown() {
        System.clearProperty(Configuration.UPLOAD_URL_PROPERTY);
        space.close();
    }

    @Test
    public void coverThenVideoGoToQiniuAndTheFeedIsPublishedAsAVideo() throws Exception {
        // The publish answer gives feed id 88, the value the callback is expected to carry.
        space.answer("/timeline/publish", "{\"result\":1,\"feedId\":88,\"time\":\"2026-02-03 04:05:06\"}");
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File frame = new File(dir, "frame.jpg");
        File video = new File(dir, "clip.mp4");
        Files.write(frame.toPath(), new byte[]{1, 2, 3});
        Files.write(video.toPath(), new byte[]{4, 5, 6, 7});
        UploadConfigWrapper config = new UploadConfigWrapper();
        config.setFramePath(frame.getPath());
        config.setVideoPath(video.getPath());
        config.setUserId("1");
        config.setLoveSpaceId("7");
        TimelineFeed feed = new TimelineFeed();
        feed.setText("看海");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimelineVideoFeedUploadService.class)
                .putExtra("upload_config", config).putExtra("timeline_feed", feed);
        // The callbacks list is static and is also used by the feed upload tests, so it is cleared
        // before the start.
        TimelineFeedUploadService.getPendingCallbacks().clear();

        Robolectric.buildService(TimelineVideoFeedUploadService.class, intent).create().startCommand(0, 1);

        // Taking the requests in this order checks that one upload comes before the video token
        // fetch and the second comes after it.
        space.request("/qiniu");
        space.request("/v5/video/uptoken/qn");
        RecordedRequest videoUpload = space.request("/qiniu");
        // The second upload carries the cover's photo id as an x:photo_id field.
        assertTrue(videoUpload.getBody().readUtf8().contains("x:photo_id"));
        RecordedRequest publish = space.request("/timeline/publish");
        String form = publish.getBody().readUtf8();
        // Photo 55 from the cover upload is published as the feed's photo, with is_video set to 1.
        assertTrue(form, form.contains("photo_ids=55") && form.contains("is_video=1"));
        TestServer.waitFor(() -> !TimelineFeedUploadService.getPendingCallbacks().isEmpty());
        assertEquals(88, TimelineFeedUploadService.getPendingCallbacks().get(0).getFeedId());
    }
}
