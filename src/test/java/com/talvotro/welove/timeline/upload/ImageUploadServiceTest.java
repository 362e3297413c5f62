/*
 * Runs ImageUploadService on an add intent carrying one ImageUpload for album 5. It watches three
 * things: the Qiniu form, the SQLite queue read through ImageUploadDao, and the service's static
 * pendingTasks and result list. On success the queue row is gone and a result with status 0 and
 * the returned photo is listed by getFailedUploads. On refusal the row stays, with one retry
 * counted. setUp resets the static state, and tearDown clears the pending tasks again, because
 * both outlive a test.
 */
package com.talvotro.welove.timeline.upload;

import android.content.Intent;

import com.qiniu.android.storage.Configuration;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.timeline.SpaceSession;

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

/**
 * Uploading local photos to an album: the queue is kept in SQLite until Qiniu takes the photo.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadServiceTest {

    private SpaceSession space;

    @Before
    public void setUp() {
        space = new SpaceSession();
        // Points Qiniu uploads at the test server's /qiniu path, and the stubbed token answer
        // supplies the upload token.
        System.setProperty(Configuration.UPLOAD_URL_PROPERTY, space.server.server.url("/qiniu").toString());
        space.answer("uptoken/qn", "{\"result\":1,\"token\":\"qn-token\"}");
        // pendingTasks, uploadInProgress and the result list are static, so without this reset
        // they would carry over between tests.
        ImageUploadService.pendingTasks.clear();
        ImageUploadService.uploadInProgress = false;
        ImageUploadService.clearFailedUploads();
    }

    @After
    public void tearDown() {
        System.clearProperty(Configuration.UPLOAD_URL_PROPERTY);
        ImageUploadService.pendingTasks.clear();
        space.close();
    }

    /**
     * Writes a three-byte file named after the cid and wraps it in a one-item list under
     * IMAGE_UPLOAD_MODELS. The note repeats the path, and pos is 1.
     */
    private Intent add(String cid) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), cid + ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ImageUpload upload = new ImageUpload();
        upload.setCid(cid);
        upload.setAlbumId(5);
        upload.setAlbumName("旅行");
        upload.setImagePath(photo.getPath());
        upload.setNote(photo.getPath());
        upload.setPos(1);
        ArrayList<ImageUpload> uploads = new ArrayList<>();
        uploads.add(upload);
        return new Intent(RuntimeEnvironment.getApplication(), ImageUploadService.class)
                .setAction("com.talvotro.welove.timeline.upload.add").putExtra("IMAGE_UPLOAD_MODELS", uploads);
    }

    @Test
    public void queuedPhotoGoesToTheAlbumAndLeavesTheQueue() throws Exception {
        space.answer("/qiniu", "{\"result\":1,\"photo_id\":55,\"width\":64,\"height\":48,\"tiny_url\":\"t\",\"main_url\":\"m\","
                + "\"large_url\":\"l\",\"huge_url\":\"h\"}");
        Robolectric.buildService(ImageUploadService.class, add("c1")).create().startCommand(0, 1);

        RecordedRequest upload = space.request("/qiniu");
        String form = upload.getBody().readUtf8();
        // The album id travels as the multipart field x:albumid with the value 5.
        assertTrue(form, form.contains("name=\"x:albumid\"\r\n") && form.contains("\r\n\r\n5\r\n"));
        // Waits until there is a result and the queue is empty; queryAll gives null, not an empty
        // list, once nothing is stored.
        TestServer.waitFor(() -> !ImageUploadService.getFailedUploads().isEmpty() && new ImageUploadDao().queryAll() == null);
        ImageUploadService.UploadResult result = ImageUploadService.getFailedUploads().get(0);
        assertEquals(0, result.getStatus());
        assertEquals(55, result.getPhoto().getPhotoId());
    }

    @Test
    public void refusedPhotoStaysQueuedWithItsRetryCounted() throws Exception {
        // Result 0 in the upload answer is the refusal this test relies on.
        space.answer("/qiniu", "{\"result\":0}");
        Robolectric.buildService(ImageUploadService.class, add("c2")).create().startCommand(0, 1);

        space.request("/qiniu");
        // After the single refused attempt the row is kept with retryTimes 1. The in-memory task
        // still names c2, and no result is recorded.
        TestServer.waitFor(() -> new ImageUploadDao().queryAll() != null && new ImageUploadDao().queryAll().get(0).getRetryTimes() == 1);
        assertEquals("c2", ImageUploadService.pendingTasks.get(0).getCid());
        assertTrue(ImageUploadService.getFailedUploads().isEmpty());
    }
}
