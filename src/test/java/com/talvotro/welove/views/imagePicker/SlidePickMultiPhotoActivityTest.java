package com.talvotro.welove.views.imagePicker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.views.imagePicker.adapter.ContinuousPickPhotoAdapter;
import com.talvotro.welove.views.imagePicker.helper.CameraPathHolder;
import com.talvotro.welove.views.imagePicker.model.PickData;
import com.talvotro.welove.views.imagePreview.PickMultiImagePreviewActivity;
import com.talvotro.welove.views.selectMultPhotoRecycler.SlideSelectRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The multi photo pickers: the device's photos in a grid after a camera tile, picks counted in the
 * bar, a folder chosen from the folder list, and 确定 returning the picks to the screen that asked.
 */
@RunWith(RobolectricTestRunner.class)
public class SlidePickMultiPhotoActivityTest {

    /** The device's media store: DCIM/Camera/a.jpg and b.jpg, Pictures/Screenshots/c.jpg. */
    public static class MediaStoreWithTwoFolders extends PickSinglePhotoActivityTest.MediaStoreWithOnePhoto {
        static List<String> photos = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            for (String photo : photos) {
                cursor.addRow(new Object[]{photo});
            }
            return cursor;
        }
    }

    private static void mediaStore() throws Exception {
        MediaStoreWithTwoFolders.photos.clear();
        for (String name : new String[]{"DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "Pictures/Screenshots/c.jpg"}) {
            File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            photo.getParentFile().mkdirs();
            new FileOutputStream(photo).close();
            MediaStoreWithTwoFolders.photos.add(photo.getAbsolutePath());
        }
        ProviderInfo media = new ProviderInfo();
        media.authority = "media";
        Robolectric.buildContentProvider(MediaStoreWithTwoFolders.class).create(media);
    }

    /** The picker as a new timeline post opens it: 从相册选择 in the photo chooser, several photos allowed. */
    private static SlidePickMultiPhotoActivity openPicker() throws Exception {
        mediaStore();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PickData pickData = new PickData();
        pickData.setPickMode(PickData.PICK_MODE_MULTI);
        pickData.setMaxCount(9);
        PhotoChooserDialogFragment chooser = new PhotoChooserDialogFragment();
        chooser.setPickData(pickData);
        chooser.show(host.getSupportFragmentManager(), "post");
        shadowOf(Looper.getMainLooper()).idle();
        ViewText.find(chooser.getDialog().getWindow().getDecorView(), "从相册选择").performClick();
        Intent pick = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(SlidePickMultiPhotoActivity.class, pick).setup().get();
    }

    /** The drag picker, as ContinuousPickLauncher starts it. */
    private static Activity openDragPicker() throws Exception {
        mediaStore();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PickData pickData = new PickData();
        pickData.setPickMode(PickData.PICK_MODE_MULTI);
        new ContinuousPickLauncher(host, pickData).launchContinuousPick(7);
        return Robolectric.buildActivity(ContinuousPickMultiPhotoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The grid's photo cell showing path, once the screen has laid it out. */
    private static View cell(Activity picker, String path) throws Exception {
        RecyclerView grid = picker.findViewById(R.id.photo_list);
        View[] cell = new View[1];
        TestServer.waitFor(() -> {
            cell[0] = null;
            for (int i = 0; i < grid.getChildCount(); i++) {
                View image = grid.getChildAt(i).findViewById(R.id.iv_grid);
                if (image != null && path.equals(image.getTag(R.id.pick_image_path))) {
                    cell[0] = grid.getChildAt(i);
                }
            }
            return cell[0] != null;
        });
        return cell[0];
    }

    /** Opens the folder list from the bar and taps the folder's row. */
    private static void chooseFolder(Activity picker, String folder) throws Exception {
        TestServer.waitFor(() -> ReflectionHelpers.getField(picker, "dirPopup") != null);
        picker.findViewById(R.id.choose_dir_layout).performClick();
        RecyclerView dirs = ((PopupWindow) ReflectionHelpers.getField(picker, "dirPopup"))
                .getContentView().findViewById(R.id.ab_imagepicker_dir_list);
        View[] row = new View[1];
        TestServer.waitFor(() -> {
            for (int i = 0; i < dirs.getChildCount(); i++) {
                if (folder.equals(dirs.getChildAt(i).getTag(R.id.pick_dir_name))) {
                    row[0] = dirs.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        row[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCameraTileShowsAPictureAndTheWordTakePhoto() throws Exception {
        SlidePickMultiPhotoActivity picker = openPicker();
        cell(picker, MediaStoreWithTwoFolders.photos.get(0));
        RecyclerView grid = picker.findViewById(R.id.photo_list);
        View tile = grid.findViewHolderForAdapterPosition(0).itemView;

        // the tile was an empty layout: a blank square
        TextView word = ViewText.find(tile, "拍照");
        assertNotNull(word);
        ImageView picture = (ImageView) ((android.view.ViewGroup) tile).getChildAt(0);
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void withNothingPickedOkAndPreviewShowTheDisabledColour() throws Exception {
        SlidePickMultiPhotoActivity picker = openPicker();
        int unable = picker.getResources().getColor(R.color.text_pink_primary_unable);

        // 确定 had no colour and began in the default grey
        assertEquals(unable, ((TextView) picker.findViewById(R.id.ok_btn)).getCurrentTextColor());
        assertEquals(unable, ((TextView) picker.findViewById(R.id.tv_right)).getCurrentTextColor());
    }

    @Test
    public void aFolderSwitchClearsTheBarAndOkReturnsThatFoldersPicks() throws Exception {
        SlidePickMultiPhotoActivity picker = openPicker();
        List<String> photos = MediaStoreWithTwoFolders.photos;
        cell(picker, photos.get(0)).findViewById(R.id.frame_select_layout).performClick();
        cell(picker, photos.get(1)).findViewById(R.id.frame_select_layout).performClick();

        chooseFolder(picker, "Screenshots");
        // the bar kept the badge (2) and a white 预览 over picks the switch had cleared
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.select_count).getVisibility());
        cell(picker, photos.get(2)).findViewById(R.id.frame_select_layout).performClick();
        picker.findViewById(R.id.ok_layout).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Collections.singletonList(photos.get(2)),
                shadowOf(picker).getResultIntent().getSerializableExtra("intent_img_list_select"));
    }

    @Test
    public void theDragPickersFolderSwitchClearsTheBarToo() throws Exception {
        Activity picker = openDragPicker();
        List<String> photos = MediaStoreWithTwoFolders.photos;
        cell(picker, photos.get(0)).findViewById(R.id.frame_select_layout).performClick();

        chooseFolder(picker, "Screenshots");
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.select_count).getVisibility());
    }

    @Test
    public void aDragOverAPickedPhotoAndBackLeavesItPicked() throws Exception {
        Activity picker = openDragPicker();
        List<String> photos = MediaStoreWithTwoFolders.photos;
        View picked = cell(picker, photos.get(1));
        picked.findViewById(R.id.frame_select_layout).performClick();
        View start = cell(picker, photos.get(0));
        SlideSelectRecyclerView grid = picker.findViewById(R.id.photo_list);

        grid.selectPosition(true, grid.getChildAdapterPosition(start));
        for (View over : new View[]{picked, start}) {
            grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, over.getX() + 1, over.getY() + 1, 0));
        }
        grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, start.getX() + 1, start.getY() + 1, 0));

        // the photo picked before the drag came back unpicked
        List<String> selected = ((ContinuousPickPhotoAdapter) grid.getAdapter()).getSelectedPaths();
        assertEquals(new HashSet<>(photos.subList(0, 2)), new HashSet<>(selected));
    }

    @Test
    public void withNoPhotosOnTheDeviceOkAndPreviewLeaveBothPickersOpen() throws Exception {
        mediaStore();
        MediaStoreWithTwoFolders.photos.clear();
        PickData pickData = new PickData();
        pickData.setPickMode(PickData.PICK_MODE_MULTI);
        Intent pick = new Intent().putExtra("intent_pick_Data", pickData);
        for (Class<? extends Activity> screen : Arrays.asList(SlidePickMultiPhotoActivity.class, ContinuousPickMultiPhotoActivity.class)) {
            Activity picker = Robolectric.buildActivity(screen, pick).setup().get();
            TestServer.waitFor(() -> ReflectionHelpers.getField(picker, "dirPopup") != null);

            // both taps crashed on the grid's adapter, which no photo had built
            picker.findViewById(R.id.ok_layout).performClick();
            picker.findViewById(R.id.tv_right).performClick();
            assertFalse(picker.isFinishing());
        }
    }

    @Test
    public void aCameraResultWithoutAUriReturnsThePhotoTakenToTheSavedPath() throws Exception {
        SlidePickMultiPhotoActivity picker = openPicker();
        String saved = CameraPathHolder.getInstance(picker).getCameraFile().getAbsolutePath();

        // the camera app answered with an intent but no data uri: the picker crashed
        ReflectionHelpers.callInstanceMethod(picker, "onActivityResult", ClassParameter.from(int.class, 39241),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent()));

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Collections.singletonList(saved),
                shadowOf(picker).getResultIntent().getSerializableExtra("intent_img_list_select"));
    }

    @Test
    public void aGifIsPreviewedWhole() throws Exception {
        File gif = new File(RuntimeEnvironment.getApplication().getFilesDir(), "preview.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write(java.util.Base64.getDecoder().decode("R0lGODlhKAAUAIAAAAAAAP///ywAAAAAAQABAAACAkQBADs="));
        }
        // the preview as a picker opens it, given no GIF flag
        SelectedPhotos.getInstance().setPreviewPaths(new ArrayList<>(Collections.singletonList(gif.getAbsolutePath())));
        Activity preview = Robolectric.buildActivity(PickMultiImagePreviewActivity.class).setup().get();
        ImageView page = (ImageView) ((ViewPager) preview.findViewById(R.id.view_pager)).findViewWithTag(0);

        // the 40x20 GIF was cut to a circle: a square
        TestServer.waitFor(() -> page.getDrawable() != null);
        assertEquals(2 * page.getDrawable().getIntrinsicHeight(), page.getDrawable().getIntrinsicWidth());
    }
}
