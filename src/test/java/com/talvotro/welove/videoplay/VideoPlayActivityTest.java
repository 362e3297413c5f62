/*
 * Checks that opening the video player for a stored chat video message records the message as
 * played. The test writes a small file and a matching video row into the chat feed store, then
 * opens VideoPlayActivity with the extras a tapped video message carries. It then drives the
 * surface callbacks by hand and polls the store until the row's visibility reads 1. Setup starts a
 * paired push session before the test server, and teardown stops them in the opposite order.
 */
package com.talvotro.welove.videoplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.chat.FakePushServer;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.pair.feed.FeedItemGenerator;
import com.talvotro.welove.pair.feed.PairOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playing a chat video: tapping a video message plays it, and a first play marks the
 * message as played.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    /**
     * Local HTTP server whose URL is passed as video_url; it is shut down after each test.
     */
    private TestServer server;

    @Before
    public void setUp() {
        // The paired session is opened before anything else so the chat store and player run as a
        // paired user.
        FakePushServer.pairedSession();
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.shutdown();
        FakePushServer.endSession();
    }

    @Test
    public void videoIsPlayedAndMarkedPlayed() throws Exception {
        // A 64-byte file of zeros stands in for the clip; its byte count matches the size extra
        // below.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[64]);
        }
        // The 70, 2L and "video-1" here reappear as feed_id, user_id and client_id in the extras,
        // and 28 reappears in the store query at the end, so the player's update can find this
        // row.
        PairOrder video = FeedItemGenerator.buildSimpleFeed(70, 2L, "video-1", 28, "{}", 3, 1700000000000L, 0, 0);
        video.setCreateTime(1700000000000L);
        ChatFeedDao dao = new ChatFeedDao();
        // Exactly one row must be inserted, or the final get(0) would read the wrong row or fail.
        assertEquals(1, dao.insertChatFeeds(Collections.singletonList(video)).size());

        // the extras a tapped video message passes (ChatFeedClickListener.openVideo)
        Bundle extras = new Bundle();
        extras.putString("client_id", "video-1");
        extras.putLong("user_id", 2L);
        extras.putLong("feed_id", 70L);
        extras.putDouble("duration", 3.0);
        extras.putString("video_url", server.server.url("/v/clip.mp4").toString());
        extras.putInt("size", 64);
        extras.putInt("ext_state", 0);
        extras.putString("video_local_path", clip.getPath());
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtras(extras))
                .setup().get();

        // Robolectric never creates a real surface, so every callback registered on the fake
        // holder is handed surfaceCreated directly, as a device would do once the view is
        // attached.
        SurfaceView surface = activity.findViewById(R.id.video_play_surface_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }

        // ext_state 1: played
        TestServer.waitFor(() -> dao.getChatFeedsFromTime(28, 1L, 0, true).get(0).getVisibility() == 1);
    }
}
