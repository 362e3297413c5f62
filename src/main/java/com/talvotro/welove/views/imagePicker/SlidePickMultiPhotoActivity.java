/*
 * Grid screen for picking several photos. It asks for storage access and scans images; when the
 * scan result arrives on RxBus, it builds the grid adapter and the folder popup. Choosing a folder
 * swaps the grid's list. Tapping a thumbnail opens a preview, with the lists shared through
 * SelectedPhotos, and a long press starts slide selection. The preview returns either an updated
 * selection or a final one. The OK button, a final preview result or a camera shot each end the
 * screen with the picked paths under "intent_img_list_select". gridAdapter, allPhotos and dirPopup
 * stay null until the first scan result, which is why the handlers check for null.
 */
package com.talvotro.welove.views.imagePicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.views.imagePicker.model.DirPhotoMap;
import com.talvotro.welove.views.imagePicker.model.PickData;
import com.talvotro.welove.views.imagePicker.adapter.GridSpacingDecoration;
import com.talvotro.welove.views.imagePicker.adapter.PhotoPickerAdapter;
import com.talvotro.welove.views.imagePicker.helper.CameraPathHolder;
import com.talvotro.welove.views.imagePicker.helper.PhotoDataManager;
import com.talvotro.welove.views.imagePicker.helper.PhotoScanner;
import com.talvotro.welove.views.imagePicker.helper.RxBus;
import com.talvotro.welove.views.imagePicker.dirpopup.DirPickerPopup;
import com.talvotro.welove.views.imagePicker.filter.DefaultPickFilter;
import com.talvotro.welove.views.imagePreview.PickMultiImagePreviewActivity;
import com.talvotro.welove.views.selectMultPhotoRecycler.SlideSelectRecyclerView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class SlidePickMultiPhotoActivity extends ScreenLockBaseActivity implements PhotoPickerAdapter.ItemSelectListener {

    /**
     * Used for both preview launches; onActivityResult tells an updated selection from a final
     * pick by the result code.
     */
    public static final int REQUEST_CODE_PREVIEW = 0x01;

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
    SlideSelectRecyclerView photoList;
    @BindView(R.id.choose_dir_text)
    TextView chooseDirText;
    @BindView(R.id.choose_dir_layout)
    RelativeLayout chooseDirLayout;
    @BindView(R.id.ok_btn)
    TextView okBtn;
    @BindView(R.id.select_count_tv)
    TextView selectCountTv;
    @BindView(R.id.select_count)
    RelativeLayout selectCount;
    @BindView(R.id.ok_layout)
    LinearLayout okLayout;
    @BindView(R.id.select_layout)
    RelativeLayout selectLayout;
    @BindView(R.id.bottom_holder)
    View bottomHolder;
    @BindView(R.id.mask)
    View mask;

    /**
     * Label for the OK button; onCreate changes it from the pick label only when the config's from
     * value is 10 or 12.
     */
    private int okTextRes = R.string.pick_pick;
    /**
     * Taken from the "needGIF" extra, default true, and passed to the scanner, the grid adapter
     * and the single-photo preview.
     */
    private boolean needGif = true;

    private PickData pickConfig;
    /**
     * Sent to the preview, read back from its result, and returned with the final selection.
     */
    private boolean originalSelected;

    private PhotoPickerAdapter gridAdapter;
    /**
     * Paths of the folder shown now; set by the scan subscriber and by folder choice, and copied
     * as the preview list.
     */
    private List<String> allPhotos;
    private PhotoDataManager mediaLoader;
    /**
     * Set when the list starts moving, so image loading is resumed only after a pause this
     * listener caused.
     */
    private boolean scrolling = false;
    /**
     * Kept so that onDestroy can stop scan results from reaching this screen.
     */
    private Subscription scanSubscription;

    /**
     * The count badge pulse: start hands off to mid and mid to end, through listeners set in
     * initViews.
     */
    private Animation animStart, animMid, animEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_pick_multi_photo_layout);
        ButterKnife.bind(this);
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Request code 33 is matched again in onRequestPermissionsResult, which scans again once
        // access is granted.
        PermissionManager.checkPermissions(permissions, 33, this);

        mediaLoader = PhotoDataManager.getInstance(getApplicationContext());

        needGif = getIntent().getBooleanExtra("needGIF", true);
        // Precondition: the launching intent must carry a PickData under "intent_pick_Data"; the
        // labels, the span count and the max count all read it.
        pickConfig = (PickData) getIntent().getSerializableExtra("intent_pick_Data");

        if (pickConfig.getFrom() == 10) {
            okTextRes = R.string.pick_send;
        } else if (pickConfig.getFrom() == 12) {
            okTextRes = R.string.upload;
        }
        initToolbar();
        initViews();
        initRecyclerView();
        subscribeScanResult();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 33) {
            if (!PermissionManager.hasAllPermissionsGranted(grantResults)) {
                PermissionManager.showMissingPermissionDialog(permissions, this);
            } else {
                // A scan after the grant; its result reaches the same subscriber, which rebuilds
                // the adapter and the popup.
                new PhotoScanner(getApplicationContext(), needGif).scanImages();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that the closing screen slides out downward, the reverse
        // of the bottom entry.
        overridePendingTransition(0, R.anim.activity_transition_out_to_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanSubscription != null) {
            scanSubscription.unsubscribe();
        }

        // A popup still showing is dismissed so that its window does not outlive the activity.
        if (null != dirPopup && dirPopup.isShowing()) {
            dirPopup.dismiss();
            dirPopup = null;
        }
    }

    private void initToolbar() {

        // The back area acts like the system back key; the right-hand button previews only the
        // photos already picked.
        if (toolbar != null) {

            rlBack.setOnClickListener(this::onBackClick);

            tvTitle.setText(R.string.pick_all_photo);
            tvRight.setText(R.string.preview);
            tvRight.setOnClickListener(previewAllClickListener);
        }
    }

    private void onBackClick(View view) {
        SlidePickMultiPhotoActivity.this.onBackPressed();
    }

    private void initViews() {
        okBtn.setText(ResourceUtil.getStr(okTextRes));
        okLayout.setOnClickListener(okClickListener);

        chooseDirText.setText(getString(R.string.pick_all_photo));
        chooseDirLayout.setOnClickListener(dirClickListener);

        // The three scale animations are loaded once and reused each time the badge count changes.
        animStart = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pick_photo_item_scale_animation_start);
        animMid = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pick_photo_item_scale_animation_mid);
        animEnd = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pick_photo_item_scale_animation_end);
        animStart.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation paramAnonymousAnimation) {
                selectCount.startAnimation(animMid);
            }

            public void onAnimationRepeat(Animation paramAnonymousAnimation) {
            }

            public void onAnimationStart(Animation paramAnonymousAnimation) {
            }
        });
        animMid.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation paramAnonymousAnimation) {
                selectCount.startAnimation(animEnd);
            }

            public void onAnimationRepeat(Animation paramAnonymousAnimation) {
            }

            public void onAnimationStart(Animation paramAnonymousAnimation) {
            }
        });
    }

    private void initRecyclerView() {
        photoList.setItemAnimator(new DefaultItemAnimator());
        // The column count comes from the config and is also given to the spacing decoration,
        // which uses 4dp gaps.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), pickConfig.getSpanCount());
        photoList.setLayoutManager(layoutManager);
        photoList.addItemDecoration(new GridSpacingDecoration(DensityUtil.dip2px(4), pickConfig.getSpanCount()));
        photoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 1 is dragging, 2 is settling and 0 is idle. Image loading pauses while
                // moving and resumes once the list comes to rest after a scroll.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    scrolling = true;
                    ImageManager.getInstance().pause();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The resume happens only if a drag or settle paused loading first; an idle
                    // event without a scroll leaves the loader alone.
                    if (scrolling) {
                        ImageManager.getInstance().resume();
                    }
                    scrolling = false;
                }
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The scan result arrives later as a DefaultPickFilter event; until then the grid has no
        // adapter.
        PhotoScanner photoScanner = new PhotoScanner(getApplicationContext(), needGif);
        photoScanner.scanImages();

        // "All Photos" is the folder key that the scan subscriber and folder choice also use for
        // the combined list.
        mediaLoader.selectFolder("All Photos");
    }

    private DirPickerPopup dirPopup;

    private void initDirPopup() {
        // The popup height fits up to four rows of 90dp: 2 folders give 180dp, 7 folders cap at
        // 360dp, and 0 folders give a height of 0.
        int n = mediaLoader.getDirPhotoMap().dirPhotos.size();
        int height = 0;
        if (n >= 4) {
            height = DensityUtil.dip2px(90) * 4;
        } else {
            height = DensityUtil.dip2px(90) * n;
        }
        dirPopup = new DirPickerPopup(-1, height, dirSelectListener);
        // Dismissing hides the dim mask and asks the popup to refresh its data.
        dirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mask.setVisibility(View.GONE);
                dirPopup.notifyDataChanged();
            }
        });
    }

    /**
     * On a folder choice, the data manager switches folder and the grid gets that folder's paths.
     * The title and the bottom label show the folder name, or the localized all-photos text for
     * the "All Photos" key.
     */
    DirPickerPopup.DirSelectListener dirSelectListener = new DirPickerPopup.DirSelectListener() {
        @Override
        public void onDirSelected(String dir) {
            mediaLoader.selectFolder(dir);
            DirPhotoMap dirPhotoMap = mediaLoader.getDirPhotoMap();
            allPhotos = dirPhotoMap.dirPhotos.get(dir);
            gridAdapter.setImages(allPhotos);
            if (dir.equals("All Photos")) {
                chooseDirText.setText(ResourceUtil.getStr(R.string.pick_all_photo));
            } else {
                chooseDirText.setText(dir);
            }

            if (dir.equals("All Photos")) {
                tvTitle.setText(ResourceUtil.getStr(R.string.pick_all_photo));
            } else {
                tvTitle.setText(dir);
            }

            okBtn.setText(ResourceUtil.getStr(okTextRes));
            // The new list comes with no picks, so the bar reads none picked.
            updateSelectText("0");
            dirPopup.dismiss();
        }
    };

    View.OnClickListener previewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped thumbnail's position is read from its view tag, which the adapter must
            // have set.
            int curPosition = (Integer) v.getTag(R.id.pick_image_position);
            Intent intent = new Intent(SlidePickMultiPhotoActivity.this, PickMultiImagePreviewActivity.class);
            ArrayList<String> previewPaths = new ArrayList<>();
            previewPaths.addAll(allPhotos);
            ArrayList<String> selectedPaths = new ArrayList<>();
            selectedPaths.addAll(gridAdapter.getSelectedPaths());
            // The full folder list and the current picks go through SelectedPhotos instead of the
            // intent, and the preview opens at the tapped position.
            SelectedPhotos.getInstance().setPreviewPaths(previewPaths);
            SelectedPhotos.getInstance().setSelectedPaths(selectedPaths);
            intent.putExtra("intent_param_position", curPosition);
            intent.putExtra("intent_param_max_count", pickConfig.getMaxCount());
            intent.putExtra("intent_param_show_original", pickConfig.isShowOriginal());
            intent.putExtra("intent_param_original_selected", originalSelected);
            intent.putExtra("intent_param_from", pickConfig.getFrom());
            intent.putExtra("intent_param_need_gif", needGif);
            //启动预览的launcher
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    };

    View.OnClickListener previewAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no picks this does nothing. Both shared lists get copies of the picks, and no
            // start position is sent.
            if (gridAdapter == null || gridAdapter.getSelectedPaths().isEmpty()) {
                return;
            }
            Intent intent = new Intent(SlidePickMultiPhotoActivity.this, PickMultiImagePreviewActivity.class);
            ArrayList<String> selectedPaths = new ArrayList<>();
            selectedPaths.addAll(gridAdapter.getSelectedPaths());
            SelectedPhotos.getInstance().setPreviewPaths(selectedPaths);
            SelectedPhotos.getInstance().setSelectedPaths(new ArrayList<>(selectedPaths));
            intent.putExtra("intent_param_max_count", pickConfig.getMaxCount());
            intent.putExtra("intent_param_show_original", pickConfig.isShowOriginal());
            intent.putExtra("intent_param_original_selected", originalSelected);
            intent.putExtra("intent_param_from", pickConfig.getFrom());
            //启动预览的launcher
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    };

    View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishWithSelection();
        }
    };

    /**
     * The popup opens above the bottom bar, 49dp up from the bottom edge, and shows the dim mask
     * under it.
     */
    View.OnClickListener dirClickListener = new View.OnClickListener() {
        // This does nothing if tapped before the scan result has created dirPopup.
        @Override
        public void onClick(View v) {
            if (dirPopup == null) {
                return;
            }
            dirPopup.setAnimationStyle(R.style.imagepick_anim_popup_dir);
            dirPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, 0, DensityUtil.dip2px(49));
            mask.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Left empty; thumbnail taps go to previewClickListener, which is passed to the adapter
     * through getImageClick.
     */
    public void onClick(int position) {

    }

    @Override
    public void onLongClick(int position) {
        // Selects this position in the slide-select list, starting drag selection from it.
        photoList.selectPosition(true, position);
    }

    @Override
    public void updateSelectText(String text) {
        if (text.equals("0")) {
            okBtn.setTextColor(ResourceUtil.getColor(R.color.text_pink_primary_unable));
            okBtn.setEnabled(false);
            tvRight.setEnabled(false);
            tvRight.setTextColor(ResourceUtil.getColor(R.color.text_pink_primary_unable));
            selectCount.setVisibility(View.INVISIBLE);
        } else {
            okBtn.setEnabled(true);
            okBtn.setTextColor(ResourceUtil.getColor(R.color.text_pink_primary));
            tvRight.setEnabled(true);
            tvRight.setTextColor(ResourceUtil.getColor(R.color.white));
            selectCountTv.setText(String.valueOf(text));
            selectCount.setVisibility(View.VISIBLE);
            selectCount.startAnimation(animStart);
        }
    }

    private void subscribeScanResult() {
        // The subscriber holds this activity only weakly, so a pending subscription does not keep
        // a finished screen in memory.
        scanSubscription = RxBus.getInstance()
                .observe(DefaultPickFilter.class)
                .subscribe(new PhotoLoadSubscriber(this));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel from any screen leaves the selection unchanged.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        if (requestCode == 39241) {
            //拍照完成后的结果处理
            String cameraPath;
            // The path comes from the returned Uri, with "/pick_camera" rewritten to the public
            // camera folder, or else from CameraPathHolder when no Uri comes back.
            if (data != null && data.getData() != null) {
                cameraPath = data.getData().getPath();
                if (cameraPath.contains("/pick_camera")) {
                    cameraPath = cameraPath.replace("/pick_camera", "/storage/emulated/0/DCIM/Camera");
                }
            } else {
                cameraPath = CameraPathHolder.getInstance(getApplicationContext()).getPath();
            }

            // Tells the media scanner about the new file; the screen then ends at once with that
            // single path as the whole selection.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + cameraPath)));

            Intent intent = new Intent();
            List<String> paths = new ArrayList<>();
            paths.add(cameraPath);
            intent.putExtra("intent_img_list_select", (Serializable) paths);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (requestCode == REQUEST_CODE_PREVIEW) {
            // Result code 10 from the preview takes its picks back from SelectedPhotos, redraws
            // the grid and the badge, and keeps this screen open.
            if (resultCode == 10) {
                ArrayList<String> listTmp = new ArrayList<>();
                if (SelectedPhotos.getInstance().getSelectedPaths() != null) {
                    listTmp.addAll(SelectedPhotos.getInstance().getSelectedPaths());
                }
                originalSelected = data.getBooleanExtra("intent_param_original_selected", false);
                gridAdapter.setSelectedPaths(listTmp);
                gridAdapter.notifyDataSetChanged();
                updateSelectText(String.valueOf(gridAdapter.getSelectedPaths().size()));
            } else if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> selectTmp = new ArrayList<>();
                if (SelectedPhotos.getInstance().getSelectedPaths() != null) {
                    selectTmp.addAll(SelectedPhotos.getInstance().getSelectedPaths());
                }
                originalSelected = data.getBooleanExtra("intent_param_original_selected", false);
                gridAdapter.setSelectedPaths(selectTmp);
                finishWithSelection();
            }
        }
    }

    /**
     * Returns the adapter's picks and the original flag with RESULT_OK; if there is no adapter or
     * nothing is picked, it returns without finishing.
     */
    private void finishWithSelection() {
        if (gridAdapter == null || gridAdapter.getSelectedPaths().isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("intent_img_list_select", (Serializable) gridAdapter.getSelectedPaths());
        intent.putExtra("intent_param_original_selected", originalSelected);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void setPickGridAdapter(PhotoPickerAdapter gridAdapter) {
        this.gridAdapter = gridAdapter;
    }

    public void setAllPhotos(List<String> allPhotos) {
        this.allPhotos = allPhotos;
    }

    /**
     * Runs on each scan result while the activity is alive. If the all-photos list has paths, it
     * builds a fresh adapter, stores it along with the list, and attaches it; the folder popup is
     * rebuilt in either case.
     */
    class PhotoLoadSubscriber implements Action1<DefaultPickFilter> {

        private WeakReference<SlidePickMultiPhotoActivity> activityRef;

        public PhotoLoadSubscriber(SlidePickMultiPhotoActivity act) {
            this.activityRef = new WeakReference<>(act);
        }

        @Override
        public void call(DefaultPickFilter pickerPickFilter) {
            SlidePickMultiPhotoActivity activity = activityRef.get();
            if (null != activity) {
                PhotoDataManager mediaLoader = PhotoDataManager.getInstance(activity.getApplicationContext());
                List<String> photoPathList = mediaLoader.getDirPhotoMap().dirPhotos.get("All Photos");

                if (photoPathList != null && !photoPathList.isEmpty()) {
                    PhotoPickerAdapter gridAdapterTmp = new PhotoPickerAdapter(activity, photoPathList, activity.getPickData().isShowCamera(), activity.getPickData().getSpanCount(),
                            activity.getPickData().getMaxCount(), activity.getImageClick(), SlidePickMultiPhotoActivity.this, needGif);
                    // allPhotos must be set before any thumbnail tap, since the preview copies it.
                    activity.setAllPhotos(photoPathList);
                    activity.setPickGridAdapter(gridAdapterTmp);
                    activity.setRecyclerViewAdapter();
                }
                // Runs even when no photos were found, so the popup exists and the folder button
                // works.
                activity.initDirPopup();
            }
        }
    }

    public PickData getPickData() {
        return pickConfig;
    }

    /**
     * Given to the adapter as the tap handler for thumbnails.
     */
    public View.OnClickListener getImageClick() {
        return previewClickListener;
    }

    public void setRecyclerViewAdapter() {
        photoList.setAdapter(gridAdapter);
    }
}
