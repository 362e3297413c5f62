package com.talvotro.welove.mvp.maincover.album;

import android.Manifest;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qiniu.android.storage.Configuration;
import com.talvotro.qqsweet.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.album.recommend.dao.PhotoDaoContext;
import com.talvotro.welove.album.recommend.dao.RecommendPhotoDao;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.mvp.maincover.MainCoverActivityTest;
import com.talvotro.welove.mvp.maincover.Paired;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.imagePicker.PickSinglePhotoActivityTest.MediaStoreWithOnePhoto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setting the home cover photo: the cover's album icon opens the album page; the picked
 * photo is saved as a JPEG, uploaded, and its photo id made the space cover.
 */
@RunWith(RobolectricTestRunner.class)
public class MainAlbumEditFragmentTest {

    private Paired paired;

    @Before
    public void setUp() {
        paired = new Paired();
        System.setProperty(Configuration.UPLOAD_URL_PROPERTY, paired.server.server.url("/qiniu/upload").toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void logOut() {
        System.clearProperty(Configuration.UPLOAD_URL_PROPERTY);
        paired.close();
    }

    /** A width x height JPEG of one colour, the one photo the phone's media store holds. */
    private static File photo(int width, int height, int color) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ReflectionHelpers.setStaticField(MediaStoreWithOnePhoto.class, "photo", photo.getAbsolutePath());
        ProviderInfo media = new ProviderInfo();
        media.authority = "media";
        Robolectric.buildContentProvider(MediaStoreWithOnePhoto.class).create(media);
        return photo;
    }

    /** A photo taken at a place (its EXIF has a GPS position), now the one photo the media store holds. */
    private static File placedPhoto(String name) throws Exception {
        File placed = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        assertTrue(photo(8, 8, Color.BLACK).renameTo(placed));
        ExifInterface exif = new ExifInterface(placed.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "31/1,12/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "121/1,28/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.saveAttributes();
        ReflectionHelpers.setStaticField(MediaStoreWithOnePhoto.class, "photo", placed.getAbsolutePath());
        return placed;
    }

    private static boolean keptForRecommendations(File photo) {
        return PhotoDaoContext.get().getPhotoDao().queryBuilder()
                .where(RecommendPhotoDao.Properties.PhotoPath.eq(photo.getAbsolutePath())).count() > 0;
    }

    /** The cover's album icon tapped: the main screen's page 1, the album page. */
    private static MainAlbumEditFragment openAlbum(MainCoverActivity activity) {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(activity.findViewById(R.id.iv_cover_album).performClick());
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.getViewPager().getCurrentItem());
        MainAlbumEditFragment album = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainAlbumEditFragment) {
                album = (MainAlbumEditFragment) f;
            }
        }
        return album;
    }

    @Test
    public void pickedPhotoIsUploadedAndBecomesTheSpaceCover() throws Exception {
        paired.answer("/v5/photo/uptoken/qn", "{\"result\":1,\"token\":\"up-token\"}")
                .answer("/qiniu/upload", "{\"width\":8,\"height\":8,\"photo_id\":55,\"tiny_url\":\"t\",\"main_url\":\"m\","
                        + "\"large_url\":\"l\",\"huge_url\":\"h\",\"result\":1}")
                .answer("/v5/space/cover", "{\"result\":1,\"coverUrl\":\"http://localhost/new-cover.jpg\"}");
        File photo = photo(8, 8, Color.BLACK);
        MainCoverActivity activity = MainCoverActivityTest.startFromLaunch();
        MainAlbumEditFragment album = openAlbum(activity);
        // the grid to pick from and the bar's back control have room under the preview
        assertTrue(album.getView().findViewById(R.id.rv_photo_list).getHeight() > 0);
        assertTrue(album.getView().findViewById(R.id.iv_tool_bar_left_arrow).getHeight() > 0);
        // its dividers are lines of at most 2dp
        RecyclerView grid = album.getView().findViewById(R.id.rv_photo_list);
        TestServer.waitFor(() -> grid.getChildCount() > 0);
        assertTrue(grid.getLayoutManager().getBottomDecorationHeight(grid.getChildAt(0)) <= DensityUtil.dip2px(2));
        album.onItemClicked(null, 0, photo.getAbsolutePath());
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.tv_toolbar_ok).performClick());

        paired.requestTo("/qiniu/upload");
        RecordedRequest cover = paired.requestTo("/v5/space/cover");
        assertTrue(cover.getBody().readUtf8().contains("55"));
        TestServer.waitFor(() -> "http://localhost/new-cover.jpg".equals(UserSpaceData.getInstance().getSpaceCoverUrl()));
    }

    @Test
    public void theFolderListOpenWhenTheScreenTurnsClosesWithIt() throws Exception {
        photo(8, 8, Color.BLACK);
        ActivityController<MainCoverActivity> main = MainCoverActivityTest.launchFromStart();
        MainAlbumEditFragment album = openAlbum(main.get());
        TestServer.waitFor(() -> main.get().findViewById(R.id.ll_tool_bar_album_change).performClick()
                && album.getView().findViewById(R.id.mask).getVisibility() == View.VISIBLE);

        // the album's views go with the old screen while its folder list is open
        main.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(1, main.get().getViewPager().getCurrentItem());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFourByThreePhotoMakesACoverWithoutBands() throws Exception {
        File photo = photo(400, 300, Color.GREEN);
        MainCoverActivity activity = MainCoverActivityTest.startFromLaunch();
        MainAlbumEditFragment album = openAlbum(activity);
        album.onItemClicked(null, 0, photo.getAbsolutePath());
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.tv_toolbar_ok).performClick());

        // the saved cover is the preview as drawn: its top and bottom edges are not black bands
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(UserSpaceData.getInstance().getSpaceCoverPath()).toPath());
        Bitmap cover = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertTrue(Integer.toHexString(cover.getPixel(cover.getWidth() / 2, 1)), Color.green(cover.getPixel(cover.getWidth() / 2, 1)) > 100);
        assertTrue(Color.green(cover.getPixel(cover.getWidth() / 2, cover.getHeight() - 2)) > 100);
    }

    @Test
    public void aPlacedPhotoTakenSinceTheLastScanIsKeptForTheRecommendations() throws Exception {
        File first = placedPhoto("a.jpg");
        MainCoverActivity activity = MainCoverActivityTest.startFromLaunch();
        openAlbum(activity);
        TestServer.waitFor(() -> keptForRecommendations(first));

        // the phone's one photo is now another (the first deleted, a new one taken); the album page scans again
        File second = placedPhoto("b.jpg");
        activity.setCurrentItem(1);
        TestServer.waitFor(() -> keptForRecommendations(second));
    }
}
