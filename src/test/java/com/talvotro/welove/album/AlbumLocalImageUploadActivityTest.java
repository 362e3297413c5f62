/*
 * Puts one real 8×8 JPEG into the phone's media store through a test content provider, opens the
 * upload screen for album 5, selects all and presses upload. It then reads the service intent the
 * screen starts. The file's path travels from disk, through the static photo field of
 * MediaStoreWithOnePhoto, into the grid, and comes out as the note of the single ImageUpload
 * handed to ImageUploadService. The provider is registered under the "media" authority before the
 * activity is built, so the screen's media query reaches it.
 */
package com.talvotro.welove.album;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.timeline.SpaceSession;
import com.talvotro.welove.timeline.upload.ImageUpload;
import com.talvotro.welove.timeline.upload.ImageUploadService;
import com.talvotro.welove.views.imagePicker.PickSinglePhotoActivityTest.MediaStoreWithOnePhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Upload local photos to an album: the phone's photos are listed, all selected and handed to the upload queue for the album.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumLocalImageUploadActivityTest {

    @Test
    public void allPhonePhotosAreQueuedForTheAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getFilesDir(), "DCIM/p1.jpg");
        photo.getParentFile().mkdirs();
        // A real JPEG is written so that the listed entry points at a readable image file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The path reaches the provider through this static field, which is why the field is set
        // before the provider is created.
        ReflectionHelpers.setStaticField(MediaStoreWithOnePhoto.class, "photo", photo.getAbsolutePath());
        ProviderInfo media = new ProviderInfo();
        // "media" is the MediaStore authority, so the screen's media store queries resolve to this
        // provider.
        media.authority = "media";
        Robolectric.buildContentProvider(MediaStoreWithOnePhoto.class).create(media);

        Intent open = new Intent(app, AlbumLocalImageUploadActivity.class)
                .putExtra(AlbumLocalImageUploadActivity.ALBUM_ID, 5L).putExtra(AlbumLocalImageUploadActivity.ALBUM_NAME, "旅行");
        AlbumLocalImageUploadActivity activity = Robolectric.buildActivity(AlbumLocalImageUploadActivity.class, open).setup().get();
        RecyclerView grid = ReflectionHelpers.getField(activity, "imageRecyclerView");
        // One grid item for the one photo; the adapter may be attached after setup, hence the null
        // check inside the wait.
        TestServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        // the grid is laid out by the screen itself, between the bar and the upload button
        TestServer.waitFor(() -> grid.findViewById(R.id.select_all) != null);
        // the bar's back control has its size and the upload button its colour before any pick (0 px and white on white before)
        SpaceSession.waitFrames(() -> activity.findViewById(R.id.ab_back_layout).getWidth() > 0);
        // Checked before any pick, because the button must already be styled while nothing is
        // selected.
        assertNotNull(((View) ReflectionHelpers.getField(activity, "uploadPhoto")).getBackground());
        // select_all is looked up inside the grid, so it is a row of the grid rather than part of
        // the screen's bar.
        grid.findViewById(R.id.select_all).performClick();
        ((View) ReflectionHelpers.getField(activity, "uploadPhoto")).performClick();

        Intent[] queued = new Intent[1];
        // getNextStartedService removes each started service from Robolectric's queue, so the poll
        // skips earlier starts until the add action shows up.
        TestServer.waitFor(() -> (queued[0] = shadowOf(app).getNextStartedService()) != null
                && "com.talvotro.welove.timeline.upload.add".equals(queued[0].getAction()));
        assertEquals(ImageUploadService.class.getName(), queued[0].getComponent().getClassName());
        // Unchecked cast: the extra holds the serialized list of ImageUpload models.
        List<ImageUpload> uploads = (List<ImageUpload>) queued[0].getSerializableExtra("IMAGE_UPLOAD_MODELS");
        assertEquals(1, uploads.size());
        // The album id 5 comes from the ALBUM_ID extra, and the note carries the local file path
        // listed by the provider.
        assertEquals(5, uploads.get(0).getAlbumId());
        assertEquals(photo.getAbsolutePath(), uploads.get(0).getNote());
    }
}
