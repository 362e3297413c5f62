/*
 * Covers the surprise video feature in two tests: one lays out the record screen with its guide,
 * and one runs the upload screen against canned server replies. setUp points the storage SDK's
 * upload URL at the mock server that Paired owns, and logOut clears it again. The upload test
 * writes a small file and gives it a cover frame through the shadow retriever. It then reads the
 * cover upload, the video upload and the publish call from the server in the order the screen
 * sends them.
 */
package com.talvotro.welove.mvp.maincover.surprise.ui.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.qiniu.android.storage.Configuration;
import com.talvotro.qqsweet.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.mvp.maincover.Paired;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertTrue;

/**
 * The surprise video for the partner, from the recorded file on: its first frame goes up
 * as the cover photo, the video follows with its own token, and the surprise is published with
 * the cover's photo id. (Recording itself needs a camera.)
 */
@RunWith(RobolectricTestRunner.class)
public class SurpriseUploadActivityTest {

    private Paired paired;

    @Before
    public void setUp() {
        paired = new Paired();
        // The property is a JVM-wide setting, so it must be set before any upload starts and
        // cleared in logOut, or it would point later tests at a closed server.
        System.setProperty(Configuration.UPLOAD_URL_PROPERTY, paired.server.server.url("/qiniu/upload").toString());
    }

    @After
    public void logOut() {
        System.clearProperty(Configuration.UPLOAD_URL_PROPERTY);
        paired.close();
    }

    @Test
    public void theRecordScreenShowsItsControlsOverTheCamera() {
        SurpriseRecordActivity activity = Robolectric.buildActivity(SurpriseRecordActivity.class,
                new Intent().putExtra("need_guide", true)).setup().get();
        View root = activity.getWindow().getDecorView();
        View record = activity.findViewById(R.id.rbv_record);
        int[] at = new int[2];
        record.getLocationOnScreen(at);
        // The record button must have height, and its top plus its height must stay within the
        // decor view, so it is fully on screen.
        assertTrue(record.getHeight() > 0 && at[1] + record.getHeight() <= root.getHeight());
        assertTrue(activity.findViewById(R.id.iv_close_record).getHeight() > 0);
        // the button's progress ring and disc have room; the guide's picture covers the screen
        assertTrue(activity.findViewById(R.id.iv_outer_button).getHeight() > 0 && activity.findViewById(R.id.iv_inner_button).getHeight() > 0);
        assertTrue(activity.findViewById(R.id.iv_guide_pic).getHeight() > root.getHeight() / 2);
    }

    @Test
    public void recordedVideoIsUploadedWithItsCoverAndPublished() throws Exception {
        // Both uploads get the same reply from /qiniu/upload, so photo_id 77 comes back for the
        // cover and must then appear in the publish request.
        paired.answer("/v5/photo/uptoken/qn", "{\"result\":1,\"token\":\"photo-token\"}")
                .answer("/v5/video/uptoken/qn", "{\"result\":1,\"token\":\"video-token\"}")
                .answer("/qiniu/upload", "{\"width\":8,\"height\":8,\"photo_id\":77,\"tiny_url\":\"t\",\"main_url\":\"m\","
                        + "\"large_url\":\"l\",\"huge_url\":\"h\",\"original_url\":\"o\",\"result\":1}")
                .answer("v5/surprise/publish", "{\"result\":1}");
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "surprise.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Only these eight header bytes are written, so the file exists at the path; the cover
            // frame itself comes from the shadow below.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // Registers an 8x8 bitmap as the frame at time 0 for this exact path, so taking the cover
        // yields a frame without decoding any video.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));

        SurpriseUploadActivity activity = Robolectric.buildActivity(SurpriseUploadActivity.class,
                new Intent().putExtra("video_path", video.getAbsolutePath())).setup().get();

        // the cover frame (with the photo token, fetched or kept from an earlier upload)
        paired.requestTo("/qiniu/upload");
        // The requestTo just above took the cover upload, so this request is the second upload,
        // which must carry the video token.
        RecordedRequest upload = paired.requestTo("/qiniu/upload");
        assertTrue(upload.getBody().readUtf8().contains("video-token"));
        RecordedRequest publish = paired.requestTo("v5/surprise/publish");
        // The 77 can only come from the upload reply, which shows that publishing uses the cover's
        // photo id.
        assertTrue(publish.getPath(), publish.getPath().contains("77"));
        View completed = activity.findViewById(R.id.layout_upload_completed);
        // The completed layout is shown asynchronously after publishing, so the test polls for it
        // instead of asserting at once.
        TestServer.waitFor(() -> completed.getVisibility() == View.VISIBLE);
    }
}
