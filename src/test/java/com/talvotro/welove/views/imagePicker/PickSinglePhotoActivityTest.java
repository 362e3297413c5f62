package com.talvotro.welove.views.imagePicker;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.views.imagePicker.model.PickData;
import com.talvotro.welove.views.imagePreview.PickSingleImagePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The single photo picker: the device's photos are listed from the media store, a tap
 * previews one and the confirmed photo goes back to the screen that asked.
 */
@RunWith(RobolectricTestRunner.class)
public class PickSinglePhotoActivityTest {

    /** The device's media store holding one photo. */
    public static class MediaStoreWithOnePhoto extends ContentProvider {
        static String photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{photo});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The picker opened by a screen, the media store holding one photo, DCIM/p1.jpg. */
    private static PickSinglePhotoActivity openPicker() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/p1.jpg");
        photo.getParentFile().mkdirs();
        new FileOutputStream(photo).close();
        MediaStoreWithOnePhoto.photo = photo.getAbsolutePath();
        ProviderInfo media = new ProviderInfo();
        media.authority = "media";
        Robolectric.buildContentProvider(MediaStoreWithOnePhoto.class).create(media);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ImagePicker.Builder(host).startForResult(5);
        Intent pick = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(PickSinglePhotoActivity.class, pick).setup().get();
    }

    @Test
    public void photoIsListedPreviewedAndReturned() throws Exception {
        PickSinglePhotoActivity picker = openPicker();
        File photo = new File(MediaStoreWithOnePhoto.photo);

        RecyclerView grid = picker.findViewById(R.id.photo_list);
        View[] item = new View[1];
        // the grid is laid out by the screen itself, in the room under the bar
        TestServer.waitFor(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                View image = grid.getChildAt(i).findViewById(R.id.iv_grid);
                if (image != null && photo.getAbsolutePath().equals(image.getTag(R.id.pick_image_path))) {
                    item[0] = image;
                }
            }
            return item[0] != null;
        });
        item[0].performClick();

        Intent preview = shadowOf(picker).getNextStartedActivity();
        assertEquals(PickSingleImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        shadowOf(picker).receiveResult(preview, Activity.RESULT_OK, new Intent());

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        List<?> picked = (List<?>) shadow.getResultIntent().getSerializableExtra("intent_img_list_select");
        assertEquals(photo.getAbsolutePath(), picked.get(0));
    }

    @Test
    public void aCropThatEndsAfterThePickerWasBuiltAgainReturnsTheCroppedPhoto() throws Exception {
        Intent pick = openPicker().getIntent();
        PickData cropping = (PickData) pick.getSerializableExtra("intent_pick_Data");
        cropping.setCropEnabled(true);
        pick.putExtra("intent_pick_Data", cropping);
        org.robolectric.android.controller.ActivityController<PickSinglePhotoActivity> picker =
                Robolectric.buildActivity(PickSinglePhotoActivity.class, pick).setup();
        View item = new View(picker.get());
        item.setTag(R.id.pick_image_position, 0);
        item.setTag(R.id.pick_image_path, MediaStoreWithOnePhoto.photo);
        picker.get().getImageClick().onClick(item);
        Uri output = shadowOf(picker.get()).getNextStartedActivity().getParcelableExtra("output");

        // the system builds the picker again while the crop screen is open
        picker.recreate();
        shadowOf(picker.get()).callOnActivityResult(2, Activity.RESULT_OK, new Intent());

        ShadowActivity shadow = shadowOf(picker.get());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        List<?> picked = (List<?>) shadow.getResultIntent().getSerializableExtra("intent_img_list_select");
        assertEquals(output.getLastPathSegment(), new File((String) picked.get(0)).getName());
    }

    @Test
    public void theFolderPopupShowsAFoldersNameBesideItsCover() throws Exception {
        PickSinglePhotoActivity picker = openPicker();
        TestServer.waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(picker, "dirPopup") != null);
        picker.findViewById(R.id.tv_right).performClick();
        RecyclerView dirs = ((android.widget.PopupWindow) org.robolectric.util.ReflectionHelpers.getField(picker, "dirPopup"))
                .getContentView().findViewById(R.id.ab_imagepicker_dir_list);
        TestServer.waitFor(() -> dirs.getChildCount() > 0 && dirs.getChildAt(0).getHeight() > 0);

        // the name lies beside the cover, within the popup (the cover filled the width and the name fell below the popup's edge)
        View row = dirs.getChildAt(0);
        View cover = row.findViewById(R.id.iv_cover);
        int[] c = new int[2], n = new int[2];
        cover.getLocationInWindow(c);
        row.findViewById(R.id.tv_dir_name).getLocationInWindow(n);
        org.junit.Assert.assertTrue(n[0] >= c[0] + cover.getWidth() && row.getBottom() <= dirs.getHeight());
    }
}
