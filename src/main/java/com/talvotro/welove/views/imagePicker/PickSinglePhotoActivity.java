/*
 * Lets the user pick one photo from a grid of device images grouped by folder, and returns its
 * path to the caller in one of three ways: as-is after a preview screen, after cropping, or from a
 * camera capture. onCreate checks storage permissions, builds the toolbar and grid, and subscribes
 * to DefaultPickFilter events on RxBus. When that event arrives, AllPhotosLoadedCallback builds
 * the adapter from the "All Photos" list in the shared PhotoDataManager and then creates the
 * folder popup. Tapping a cell goes through imageClickListener to the crop screen (request 2) or
 * the preview (request 1). onActivityResult then returns the chosen path as a one-element list and
 * finishes.
 */
package com.talvotro.welove.views.imagePicker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.component.image.base.ImageManager;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.UriUtil;
import com.talvotro.welove.tools.cropImage.CropImageActivity;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.views.imagePicker.adapter.GridSpacingDecoration;
import com.talvotro.welove.views.imagePicker.adapter.PickSinglePhotoAdapter;
import com.talvotro.welove.views.imagePicker.helper.CameraPathHolder;
import com.talvotro.welove.views.imagePicker.helper.PhotoDataManager;
import com.talvotro.welove.views.imagePicker.helper.PhotoScanner;
import com.talvotro.welove.views.imagePicker.helper.RxBus;
import com.talvotro.welove.views.imagePicker.filter.DefaultPickFilter;
import com.talvotro.welove.views.imagePicker.model.DirPhotoMap;
import com.talvotro.welove.views.imagePicker.model.PickData;
import com.talvotro.welove.views.imagePicker.dirpopup.DirPickerPopup;
import com.talvotro.welove.views.imagePreview.PickSingleImagePreviewActivity;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class PickSinglePhotoActivity extends ScreenLockBaseActivity {
    /**
     * Request code for the single-image preview; the path chosen there is read back from the
     * SelectedPhotos singleton rather than from the returned Intent.
     */
    public static final int REQUEST_CODE_PREVIEW = 1;

    /**
     * ButterKnife.bind in onCreate fills these view fields through the binding class; they are
     * null before that call.
     */
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;

    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;

    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_right)
    TextView tvRight;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;

    @BindView(R.id.photo_list)
    RecyclerView photoList;

    @BindView(R.id.choose_dir_text)
    TextView chooseDirText;

    @BindView(R.id.choose_dir_layout)
    RelativeLayout chooseDirLayout;

    @BindView(R.id.select_layout)
    RelativeLayout selectLayout;

    @BindView(R.id.bottom_holder)
    View bottomHolder;

    @BindView(R.id.mask)
    View mask;

    /**
     * Shared instance from PhotoDataManager.getInstance; its folder-to-paths map is read by the
     * load callback, initDirPopup and dirListener.
     */
    private PhotoDataManager photoManager;
    /**
     * Read from the launching Intent's "intent_pick_Data" extra; initRecyclerView and the click
     * listener dereference it, so that extra must be supplied.
     */
    private PickData pickData;
    /**
     * Set only by the load callback, and only when "All Photos" has at least one path.
     */
    private PickSinglePhotoAdapter adapter;
    private List<String> allPhotos;
    /**
     * Null until the load callback runs initDirPopup; cleared again in onDestroy after dismissal.
     */
    private DirPickerPopup dirPopup;

    /**
     * True between a drag or settle and the next idle state, so the loader is resumed only after
     * it was paused.
     */
    private boolean isScrolling = false;

    /**
     * Set just before the crop activity starts and read back when request code 2 returns, so it
     * must survive until that result arrives; its path is kept in the saved state under
     * STATE_CROP_PATH for a picker that the system builds again meanwhile.
     */
    private File cropFile;
    private static final String STATE_CROP_PATH = "crop_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound before initToolbar and initRecyclerView use them, and
        // pickData is read before initRecyclerView takes its span count.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_single_photo_layout);
        ButterKnife.bind(this);

        String[] permissions = new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        // Request code 32 ties this check to onRequestPermissionsResult, which rescans on full
        // grant or shows the missing-permission dialog otherwise.
        PermissionManager.checkPermissions(permissions, 32, this);

        photoManager = PhotoDataManager.getInstance(getApplicationContext());
        pickData = (PickData) getIntent().getSerializableExtra("intent_pick_Data");
        initToolbar();
        initRecyclerView();
        loadPhotos();
        // If the key is absent, cropFile stays null and a crop started before a rebuild cannot be
        // matched.
        if (savedInstanceState != null && savedInstanceState.getString(STATE_CROP_PATH) != null) {
            cropFile = new File(savedInstanceState.getString(STATE_CROP_PATH));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is stored only once a crop has started; the absolute path string is enough to
        // rebuild the File in onCreate.
        if (cropFile != null) {
            outState.putString(STATE_CROP_PATH, cropFile.getAbsolutePath());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 32) {

            // Both storage permissions must be granted; a single denial shows the dialog and skips
            // the scan.
            if (!PermissionManager.hasAllPermissionsGranted(grantResults)) {
                PermissionManager.showMissingPermissionDialog(permissions, this);
            } else {
                // Runs a fresh scan with the same settings as the one in initRecyclerView.
                new PhotoScanner(getApplicationContext(), false).scanImages();
            }

        } else {
            // Any other request code goes to the base class unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, so every way out of the picker, including each result
        // branch, uses the activity_transition_out_to_bottom exit animation with no enter
        // animation.
        overridePendingTransition(0, R.anim.activity_transition_out_to_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the popup window from outliving the activity; the isShowing check
        // skips a popup that was built but never shown.
        if (dirPopup != null && dirPopup.isShowing()) {
            dirPopup.dismiss();
            dirPopup = null;
        }
    }

    private void initToolbar() {
        // Only wired when the toolbar view was bound; the back area acts like the back key, and
        // the right-hand text, labelled with R.string.preview, opens the folder popup.
        if (toolbar != null) {
            rlBack.setOnClickListener(this::onBackClicked);
            tvTitle.setText(R.string.pick_all_photo);
            tvRight.setText(R.string.preview);
            tvRight.setOnClickListener(dirPopupClickListener);
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void initRecyclerView() {
        photoList = (RecyclerView) findViewById(R.id.photo_list);
        photoList.setItemAnimator(new DefaultItemAnimator());
        // The same span count drives the columns and the 4 dp spacing decoration, so the gaps
        // follow the column layout.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), pickData.getSpanCount());
        photoList.setLayoutManager(layoutManager);
        GridSpacingDecoration decoration = new GridSpacingDecoration(DensityUtil.dip2px(4),
                pickData.getSpanCount());
        photoList.addItemDecoration(decoration);
        photoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // The image loader is resumed when scrolling stops and paused while
                        // dragging or settling. Idle is reached only after a scroll, so the resume
                        // runs once per gesture.
                        if (isScrolling) {
                            ImageManager.getInstance().resume();
                        }
                        isScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        isScrolling = true;
                        ImageManager.getInstance().pause();
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The scan starts right after the grid is set up, but the grid gets its adapter only
        // later, in the load callback.
        PhotoScanner photoScanner = new PhotoScanner(getApplicationContext(), false);
        photoScanner.scanImages();

        // Starts on the "All Photos" folder, matching the list the load callback shows first and
        // the pick_all_photo title from initToolbar.
        photoManager.selectFolder("All Photos");
    }

    /**
     * The popup passes a folder key that selects the folder in photoManager, indexes dirPhotos and
     * becomes the title text; only the "All Photos" key is swapped for the localized
     * pick_all_photo string. For example, picking "Camera" sets both chooseDirText and tvTitle to
     * "Camera".
     */
    DirPickerPopup.DirSelectListener dirListener = new DirPickerPopup.DirSelectListener() {
        @Override
        public void onDirSelected(String dirINFO) {
            photoManager.selectFolder(dirINFO);
            DirPhotoMap map = photoManager.getDirPhotoMap();

            allPhotos = map.dirPhotos.get(dirINFO);

            adapter.setPhotoPaths(allPhotos);

            if (dirINFO.equals("All Photos")) {
                chooseDirText.setText(ResourceUtil.getStr(R.string.pick_all_photo));
            } else {
                chooseDirText.setText(dirINFO);
            }

            if (dirINFO.equals("All Photos")) {
                tvTitle.setText(ResourceUtil.getStr(R.string.pick_all_photo));
            } else {
                tvTitle.setText(dirINFO);
            }

            // Dismissal fires the listener from initDirPopup, which hides the mask and refreshes
            // the popup.
            dirPopup.dismiss();
        }
    };

    /**
     * Called from the load callback, so the popup's height reflects how many folders dirPhotos
     * holds at that moment. With 2 folders the height is 2 × dip2px(90); with 7 it stays at 4 ×
     * dip2px(90).
     */
    private void initDirPopup() {
        int victualHeight;
        mask = findViewById(R.id.mask);
        // at most four directory rows are shown at once
        victualHeight = photoManager.getDirPhotoMap().dirPhotos.size() >= 4
                ? 4 * DensityUtil.dip2px(90)
                : photoManager.getDirPhotoMap().dirPhotos.size() * DensityUtil.dip2px(90);
        dirPopup = new DirPickerPopup(ViewGroup.LayoutParams.MATCH_PARENT, victualHeight, dirListener);
        // Whatever closes the popup, the dimming mask shown in dirPopupClickListener is hidden
        // again and the popup data is refreshed.
        dirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mask.setVisibility(View.GONE);
                dirPopup.notifyDataChanged();
            }
        });
    }

    private void loadPhotos() {
        // The callback holds the activity through a WeakReference, so an event arriving after the
        // activity is collected does nothing.
        RxBus.getInstance().observe(DefaultPickFilter.class)
                .subscribe(new AllPhotosLoadedCallback(this));
    }

    /**
     * Reads the tapped file path from the view's pick_image_path tag. With cropping enabled, it
     * sends the image and a new output file as URIs to CropImageActivity along with the crop type
     * and custom size; otherwise it opens the preview for that single path.
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.pick_image_position);
            String filePath = (String) v.getTag(R.id.pick_image_path);
            if (pickData.isCropEnabled()) {
                Uri fileUri = UriUtil.getUriForFile(PickSinglePhotoActivity.this, new File(filePath));
                // Each crop gets a new timestamped file, so earlier crop results are not
                // overwritten; the File is kept in cropFile for request code 2.
                cropFile = createCropFile();
                Uri cropFileUri = UriUtil.getUriForFile(PickSinglePhotoActivity.this, cropFile);
                Intent cropIntent = new Intent(PickSinglePhotoActivity.this, CropImageActivity.class);
                cropIntent.setDataAndType(fileUri, "image/*");
                // The "output" extra tells the crop screen where to write, and this same path is
                // what onActivityResult returns.
                cropIntent.putExtra("output", cropFileUri);
                cropIntent.putExtra("crop_type", pickData.getCropType());
                cropIntent.putExtra("crop_type_custom_width", pickData.getCropCustomWidth());
                cropIntent.putExtra("crop_type_custom_height", pickData.getCropCustomHeight());

                PickSinglePhotoActivity.this.startActivityForResult(cropIntent, 2);
            } else {
                Intent intent = new Intent(PickSinglePhotoActivity.this, PickSingleImagePreviewActivity.class);
                ArrayList<String> images = new ArrayList<>();
                images.add(filePath);
                // The path travels through the SelectedPhotos singleton, not the Intent;
                // onActivityResult reads its first entry back when the preview returns OK.
                SelectedPhotos.getInstance().setPreviewPaths(images);

                intent.putExtra("intent_param_from", pickData.getFrom());
                intent.putExtra("intent_param_need_gif", false);

                PickSinglePhotoActivity.this.startActivityForResult(intent, REQUEST_CODE_PREVIEW);
            }
        }
    };

    View.OnClickListener dirPopupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Before the load callback has built the popup, taps on this button do nothing.
            if (dirPopup == null) {
                return;
            }
            dirPopup.setAnimationStyle(R.style.imagepick_anim_popup_dir);
            // Shown at the bottom-left edge, lifted by 49 dp, with the mask made visible until the
            // popup is dismissed.
            dirPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, DensityUtil.dip2px(49));
            mask.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result from any request leaves the picker open so the user can choose again.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        // Request code 39241 takes the path from the result's data URI or, when there is none,
        // from CameraPathHolder. A "/pick_camera" segment is rewritten, so "/pick_camera/a.jpg"
        // becomes "/storage/emulated/0/DCIM/Camera/a.jpg".
        if (requestCode == 39241) {
            String cameraPath;
            if (data != null && data.getData() != null) {
                cameraPath = data.getData().getPath();
                if (cameraPath.contains("/pick_camera")) {
                    cameraPath = cameraPath.replace("/pick_camera", "/storage/emulated/0/DCIM/Camera");
                }
            } else {
                CameraPathHolder cameraPathHolder = CameraPathHolder.getInstance(getApplicationContext());
                cameraPath = cameraPathHolder.getPath();
            }


            // The media scanner broadcast asks the system to index the new file before its path is
            // returned.
            Intent scannIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + cameraPath));
            sendBroadcast(scannIntent);

            // Each of the three result branches returns a one-element path list under
            // "intent_img_list_select" with RESULT_OK, so callers read every outcome the same way.
            Intent intent = new Intent();
            List<String> imgs = new ArrayList<String>();
            imgs.add(cameraPath);
            intent.putExtra("intent_img_list_select", (Serializable) imgs);
            setResult(RESULT_OK, intent);
            finish();
        } else if (requestCode == REQUEST_CODE_PREVIEW) {

            // Only RESULT_OK returns a path; if SelectedPhotos holds none, an empty list is still
            // returned and the picker finishes.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                List<String> imgs = new ArrayList<String>();
                if (SelectedPhotos.getInstance().getPreviewPaths() != null && SelectedPhotos.getInstance().getPreviewPaths().size() > 0) {
                    imgs.add(SelectedPhotos.getInstance().getPreviewPaths().get(0));
                }

                intent.putExtra("intent_img_list_select", (Serializable) imgs);
                setResult(RESULT_OK, intent);
                finish();
            }

        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // cropFile was set when the crop started, or read back from the saved state if the
            // system built this picker again meanwhile.
            String path = cropFile.getAbsolutePath();

            Intent intent = new Intent();
            List<String> imgs = new ArrayList<String>();
            imgs.add(path);
            intent.putExtra("intent_img_list_select", (Serializable) imgs);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Used by AllPhotosLoadedCallback; setRecyclerViewAdapter must follow for the grid to show the
     * new adapter.
     */
    public void setPickGridAdapter(PickSinglePhotoAdapter adapter) {
        this.adapter = adapter;
    }

    public void setAllPhotos(List<String> allPhotos) {
        this.allPhotos = allPhotos;
    }

    public PickData getPickData() {
        return pickData;
    }

    public View.OnClickListener getImageClick() {
        return imageClickListener;
    }

    /**
     * Attaches whatever adapter was last set; before the load callback that is null.
     */
    public void setRecyclerViewAdapter () {
        photoList.setAdapter(adapter);
    }

    /**
     * Builds a name such as crop_12345.jpg for a clock reading of 12345 ms, inside the
     * "pick_photo" image directory from DiskUtil.
     */
    private File createCropFile() {
        File cameraFile = DiskUtil.getImageFileStoreDir(getApplicationContext(), "pick_photo");
        return DiskUtil.getImageFileStorePath(cameraFile, "crop_" + System.currentTimeMillis(), ".jpg");
    }

    /**
     * 获取相册列表完成
     */
    static class AllPhotosLoadedCallback implements Action1<DefaultPickFilter> {
        /**
         * Held weakly so the bus subscription does not keep a closed activity in memory.
         */
        private WeakReference<PickSinglePhotoActivity> activityRef;

        public AllPhotosLoadedCallback (PickSinglePhotoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void call(DefaultPickFilter defaultPickFilter) {
            PickSinglePhotoActivity activity = activityRef.get();
            if (activity != null) {
                PhotoDataManager photoManager = PhotoDataManager.getInstance(activity.getApplicationContext());
                List<String> list = photoManager.getDirPhotoMap().dirPhotos.get("All Photos");

                if(list != null && !list.isEmpty()) {
                    PickSinglePhotoAdapter adapter = new PickSinglePhotoAdapter(
                            activity,
                            list,
                            activity.getPickData().isShowCamera(),
                            activity.getPickData().getSpanCount(),
                            activity.getImageClick(),
                            false
                    );

                    activity.setAllPhotos(list);
                    activity.setPickGridAdapter(adapter);
                    activity.setRecyclerViewAdapter();
                }

                activity.initDirPopup();
            }
        }
    }
}
