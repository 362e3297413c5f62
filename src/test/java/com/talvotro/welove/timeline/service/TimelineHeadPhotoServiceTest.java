/*
 * Checks the timeline cover flow, with Qiniu uploads sent to the test server through the
 * upload-URL system property. The head-photo service uploads the file and then posts the cover
 * change with the photo id returned by the upload. Results land in the service's static pending
 * map, keyed by slot. Opening TimelineHeadPhotoActivity consumes them, leaving the cover in
 * TimelineCoverStore and the map empty. The second test starts from the screen's picker result and
 * checks that the file it passes to the service is a compressed copy.
 */
package com.talvotro.welove.timeline.service;

import android.content.Intent;

import com.qiniu.android.storage.Configuration;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.timeline.SpaceSession;
import com.talvotro.welove.timeline.TimelineCoverStore;
import com.talvotro.welove.timeline.headphoto.HeadPhotoItem;
import com.talvotro.welove.timeline.headphoto.TimelineHeadPhotoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Timeline header covers: a picked photo is uploaded, set as the cover in its slot, and the
 * cover screen shows it when it comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineHeadPhotoServiceTest {

    private SpaceSession space;

    @Before
    public void setUp() {
        space = new SpaceSession();
        // Points Qiniu uploads at the test server's /qiniu path. It is cleared in tearDown because
        // the property is shared by the whole JVM.
        System.setProperty(Configuration.UPLOAD_URL_PROPERTY, space.server.server.url("/qiniu").toString());
        // The upload answer gives photo id 55, which the cover request must then send as photo_id.
        space.answer("/qiniu", "{\"result\":1,\"photo_id\":55,\"width\":64,\"height\":48,\"tiny_url\":\"t\",\"main_url\":\"m\","
                + "\"large_url\":\"l\",\"huge_url\":\"h\"}").answer("uptoken/qn", "{\"result\":1,\"token\":\"qn-token\"}");
        // The pending results are held at class level, so entries from earlier tests are removed
        // first.
        TimelineHeadPhotoService.clearPendingResults();
    }

    @After
    public void tearDown() {
        System.clearProperty(Configuration.UPLOAD_URL_PROPERTY);
        space.close();
    }

    @Test
    public void uploadedPhotoReplacesTheSlotCoverAndTheScreenShowsIt() throws Exception {
        space.answer("/v5/timeline/cover", "{\"result\":1,\"photoId\":55,\"width\":64,\"height\":48,\"mainUrl\":[\"http://m/55\"]}");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Asks for the file to go into slot 1 in place of photo 9. These extras show up as
        // replace_photo_id in the form and as the key of the result.
        Intent upload = new Intent(RuntimeEnvironment.getApplication(), TimelineHeadPhotoService.class)
                .setAction("com.talvotro.welove.timeline.service.headphoto.upload")
                .putExtra("replace_photo_id", 9L).putExtra("photo_position", 1).putExtra("upload_photo_path", photo.getPath());

        Robolectric.buildService(TimelineHeadPhotoService.class, upload).create().startCommand(0, 1);
        RecordedRequest cover = space.request("/v5/timeline/cover");
        String form = cover.getBody().readUtf8();
        // The form must carry both the new id from the upload answer and the replaced id from the
        // intent.
        assertTrue(form, form.contains("photo_id=55") && form.contains("replace_photo_id=9"));
        // The result is filed under slot 1, the photo_position given in the intent.
        TestServer.waitFor(() -> TimelineHeadPhotoService.getPendingResults().containsKey(1));
        assertTrue(TimelineHeadPhotoService.getPendingResults().get(1).isSuccess());

        // Opening the screen consumes the pending result: slot 1 then holds photo 55 and the map
        // is empty.
        TimelineHeadPhotoActivity screen = Robolectric.buildActivity(TimelineHeadPhotoActivity.class).setup().get();
        assertEquals(55, TimelineCoverStore.getInstance().getHeadPhoto(1).getPhotoId());
        assertTrue(TimelineHeadPhotoService.getPendingResults().isEmpty());
        // the screen's own back control (its bar) can be tapped
        TestServer.waitFor(() -> screen.findViewById(com.talvotro.welove.R.id.rl_back).getHeight() > 0);
    }

    @Test
    public void aPickedPhotoIsUploadedCompressed() throws Exception {
        // Slot 0 is given an empty HeadPhotoItem before the screen opens.
        TimelineCoverStore.getInstance().setHeadPhoto(0, new HeadPhotoItem());
        File picked = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "picked.jpg");
        // A real 3000 by 2000 JPEG is written here, so the image code gets a decodable file rather
        // than the three-byte file of the first test.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(3000, 2000, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picked);
        TimelineHeadPhotoActivity screen = Robolectric.buildActivity(TimelineHeadPhotoActivity.class).setup().get();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getPath());

        // Matisse's answer for slot 0
        screen.onActivityResult(TimelineHeadPhotoActivity.REQUEST_CODE_TIMELINE_HEAD_0, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_result_selection_path", paths));
        Intent[] upload = new Intent[1];
        // Polls the started services until one with the upload action turns up, taking the next
        // started service on each pass.
        TestServer.waitFor(() -> (upload[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && TimelineHeadPhotoService.ACTION_HEAD_PHOTO_UPLOAD.equals(upload[0].getAction()));
        String path = upload[0].getStringExtra("upload_photo_path");
        // The path handed to the service names a compress_ file, not the picked one.
        assertTrue(path, path.contains("compress_"));
    }
}
