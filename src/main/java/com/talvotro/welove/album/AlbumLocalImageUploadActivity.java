/*
 * Lets the user pick local photos and queue them for upload to a chosen album. The photos come
 * either from a preselected group passed in the launching intent or from a scan of every image on
 * the device. onCreate reads the intent and builds the toolbar, header and three-column grid, then
 * fills the grid from the intent group, falling back to the scan when that group gave no paths.
 * Between onResume and onPause the activity binds to ImageUploadService to receive upload
 * callbacks, replaying stored results on each connection. Uploading compresses each selected file
 * on a serial background queue, sends the resulting ImageUpload list to the service with an add
 * action, and finishes with the target album id as the result.
 */
package com.talvotro.welove.album;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.talvotro.welove.R;
import com.talvotro.welove.album.recommend.RecommendState;
import com.talvotro.welove.album.recommend.dao.RecommendPhoto;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.model.receive.album.Photo;
import com.talvotro.welove.pair.UniqueIdGenerator;
import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;
import com.talvotro.welove.timeline.upload.ImageUpload;
import com.talvotro.welove.timeline.upload.ImageUploadService;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageCompressor;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ScreenUtil;
import com.talvotro.welove.tools.UriUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;
import com.talvotro.welove.views.imagePicker.SelectedPhotos;
import com.talvotro.welove.views.imagePicker.adapter.GridSpacingDecoration;
import com.talvotro.welove.views.imagePicker.adapter.PhotoGridAdapter;
import com.talvotro.welove.views.imagePicker.helper.PhotoDataManager;
import com.talvotro.welove.views.imagePicker.helper.PhotoScanner;
import com.talvotro.welove.views.imagePicker.helper.RxBus;
import com.talvotro.welove.views.imagePicker.filter.AlternatePickFilter;
import com.talvotro.welove.views.imagePreview.PickMultiImagePreviewActivity;
import com.talvotro.welove.views.xrecyclerview.AppBarOffsetListener;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 从本地上传图片到指定gallery
 */

public class AlbumLocalImageUploadActivity extends ScreenLockFullActivity implements ImageUploadService.UploadListener, PhotoGridAdapter.OnItemLongClickListener {
    private static final String TAG = AlbumLocalImageUploadActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_album_count)
    TextView tvAlbumCount;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.blurred_view)
    ImageView blurredView;
    private RecommendState recommendAlbum;
    /**
     * Title text and date shown by bindAlbumInfo. readIntentExtras fills them from the intent, and
     * loadAlbumPhotos replaces both with the first group photo's address and date when that group
     * is not empty.
     */
    private String albumTopic;
    private String albumDate;
    @BindView(R.id.collapsing_toolbar_layout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.album_title)
    TextView albumTitle;
    @BindView(R.id.album_name)
    TextView albumName;
    @BindView(R.id.album_time)
    TextView albumTime;

    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.selected_album_name)
    TextView selectedAlbumName;
    @BindView(R.id.choose_album_layout)
    RelativeLayout chooseAlbumLayout;
    @BindView(R.id.upload_photo)
    RelativeLayout uploadPhoto;
    @BindView(R.id.image_recycler_view)
    WeloveXRecyclerView imageRecyclerView;

    /**
     * Null until a photo list has been loaded, either in loadAlbumPhotos or in AllPhotosCallback.
     * The header already exists before then, so its select-all handler checks this for null.
     */
    private PhotoGridAdapter photoAdapter;
    private RelativeLayout headerLayout;
    private ViewHolder headerViewHolder;

    private PhotoDataManager imageFolderManager;
    private Subscription allPhotosSubscription;
    /**
     * Every path shown in the grid. It starts empty, is appended to by loadAlbumPhotos or replaced
     * by setAllPhotos with the scanned list. Whether it is still empty after loadAlbumPhotos
     * decides whether the device scan runs.
     */
    private List<String> photoPaths = new ArrayList<>();

    /**
     * Target album for uploads. It is -1 when the intent has no ALBUM_ID, and uploadSelectedPhotos
     * refuses to run while it is zero or below; the album picker result replaces it.
     */
    private long albumId;
    private String albumNameText;

    /**
     * Intent extra keys read by readIntentExtras and loadAlbumPhotos. ALBUM_ID is also the key of
     * the result returned once an upload has been scheduled.
     */
    public final static String ALBUM_LIST = "album_list";
    public final static String ALBUM_NAME = "album_name";
    public final static String ALBUM_TOPIC = "album_topic";
    public final static String ALBUM_ID = "album_id";
    public final static String ALBUM_TIME = "album_time";
    /**
     * Request codes told apart in onActivityResult: one for the album picker, one for the
     * multi-image preview.
     */
    public final static int REQUEST_CODE_ALBUM_CHOOSE = 101;
    public final static int REQUEST_CODE_PREVIEW = 102;
    public final static String SHARED_ELEMENT_ALBUM_BACKGROUND = "album_background";
    public final static String SHARED_ELEMENT_ALBUM_TITLE = "album_title";
    public final static String SHARED_ELEMENT_ALBUM_COUNT = "album_count";
    public final static String SHARED_ELEMENT_ALBUM_UPLOAD = "album_upload";

    /**
     * Non-null only from onServiceConnected, when the screen is resumed, until onPause or
     * onServiceDisconnected clears it.
     */
    private ImageUploadService uploadService;
    /**
     * True between onResume and onPause. A connection that arrives after onPause checks this and
     * registers nothing.
     */
    private boolean resumed;

    private RelativeLayout backLayout;
    private ImageView backView, optionsView;
    private TextView toolbarTitle;


    /**
     * Both callbacks and onPause use the same listener key, so any of them removes the
     * registration made in onServiceConnected.
     */
    private ServiceConnection uploadConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (uploadService != null) {
                uploadService.unregisterUploadListener("AlbumImageListActivity");
                uploadService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // bindService is asynchronous, so the connection can land after onPause has
                // already run; in that case no listener is registered.
                if (resumed) {
                    ImageUploadService.LocalBinder localBinder = (ImageUploadService.LocalBinder) service;
                    uploadService = localBinder.getService();
                    uploadService.registerUploadListener("AlbumImageListActivity", AlbumLocalImageUploadActivity.this);

                    // Results the service stored while this screen was not listening are replayed
                    // right after registration.
                    syncUploadState();
                } else {
                    WeloveLog.w("timeline feed upload service", "timelineFeedUploadService bound and connected, not running...");
                }
            } catch (Exception e) {
                WeloveLog.e("", e);
            }
        }
    };

    /**
     * Replays each stored upload result to this activity's own callbacks. Status 0 counts as
     * success and goes to onImageUploadSucceed with the returned photo; any other status goes to
     * onImageUploadFailure with that status as its code. The stored list is cleared afterwards
     * even when it was null or empty, so a later connection does not replay the same results.
     */
    private void syncUploadState() {
        List<ImageUploadService.UploadResult> results = ImageUploadService.getFailedUploads();
        if (results != null && results.size() > 0) {
            for (ImageUploadService.UploadResult result : results) {
                if (result.getStatus() == 0) {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("RefreshUploadServiceResult setSendStateSuccess, cid is " + result.getCid());
                    }
                    onImageUploadSucceed(result.getCid(), result.getAlbumId(), result.getPhoto());
                } else {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("RefreshUploadServiceResult setSendStateFailure, cid is " + result.getCid());
                    }
                    onImageUploadFailure(result.getCid(), result.getAlbumId(), result.getStatus());
                }
            }
        }

        ImageUploadService.clearFailedUploads();
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;

        // BIND_AUTO_CREATE creates the service if it is not running. The listener is registered
        // later, in onServiceConnected, not here.
        Intent intent = new Intent(this, ImageUploadService.class);
        this.bindService(intent, uploadConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;

        // Unregister before unbinding so the service stops calling back into a paused screen.
        // Every onResume binds again, so each pause is matched with one unbind.
        if (uploadService != null) {
            uploadService.unregisterUploadListener("AlbumImageListActivity");
            uploadService = null;
        }
        unbindService(uploadConnection);
    }

    @Override
    protected void onDestroy() {
        // Ends the RxBus subscription made in loadLocalImages, so scan events arriving after
        // destruction no longer reach AllPhotosCallback.
        if (allPhotosSubscription != null) {
            allPhotosSubscription.unsubscribe();
            allPhotosSubscription = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let content be laid out under the status bar. The offset listener later
        // switches the status bar text colour to match the header state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // The shared-element enter transition waits for bindAlbumInfo's cover image. Both Glide
        // callbacks, success and failure, restart it.
        supportPostponeEnterTransition();

        // Starts the upload service with the retry action; binding for callbacks is done
        // separately in onResume.
        Intent service = new Intent(this, ImageUploadService.class);
        service.setAction("com.talvotro.welove.timeline.upload.retry");
        this.startService(service);

        // Extras are read before the views are bound so that initComponent can show the album name
        // at once.
        readIntentExtras();

        setContentView(R.layout.album_local_image_upload_layout);

        ButterKnife.bind(this);
        // Order matters here. setupToolbar installs the custom action bar layout whose back button
        // and title initComponent looks up. setupRecyclerView creates the header that
        // loadAlbumPhotos updates.
        setupToolbar();
        initComponent();
        setupRecyclerView();
        loadAlbumPhotos();
        // The device scan runs only when the intent group supplied no paths. An intent with a
        // non-empty group never shows the whole gallery.
        if (photoPaths.isEmpty()) {
            loadLocalImages();
        }
    }

    /**
     * Fills the grid from the group that getGroups returns for the state's own album type. With
     * five photos, say: five paths are appended, the first photo supplies topic and date, and the
     * app bar may collapse. Every photo also starts selected, and the header shows the cancel-all
     * label. When the extra or the group is missing nothing happens here, and onCreate falls back
     * to the scan.
     */
    private void loadAlbumPhotos() {
        recommendAlbum = (RecommendState) getIntent().getSerializableExtra(ALBUM_LIST);
        if (recommendAlbum != null) {
            List<RecommendPhoto> photos = recommendAlbum.getGroups().get(recommendAlbum.getAlbumType());
            if (photos != null) {
                for (int i = 0; i < photos.size(); i++) {
                    photoPaths.add(photos.get(i).getPhotoPath());
                }
                if(photos.size() > 0){
                    albumTopic = photos.get(0).getPhotoAddress();
                    albumDate = photos.get(0).getPhotoDate();
                }

                // More than three photos fill more than one row of the three-column grid; only
                // then may the header scroll away, otherwise it stays pinned.
                if(photos.size() > 3){
                    enableAppBarScroll();
                } else {
                    disableAppBarScroll();
                }

                // An empty group shows the no-local-picture dialog, and confirming it closes the
                // screen. onCreate still starts the device scan afterwards, because photoPaths
                // stays empty.
                if (photoPaths == null || photoPaths.isEmpty()) {
                    final SimplePromptDialogFragment fragment = new SimplePromptDialogFragment();
                    fragment.setContext(ResourceUtil.getStr(R.string.no_local_picture));
                    fragment.setListener(new SimplePromptDialogFragment.PromptListener() {
                        @Override
                        public void onConfirm(Object object, int type) {
                            finishWithTransition();
                        }
                    });
                    fragment.showDialog(getSupportFragmentManager());
                } else {
                    // Passing photoPaths as the selection preselects every photo shown. 100 is
                    // also the max count handed to the preview screen.
                    PhotoGridAdapter adapter = new PhotoGridAdapter(this, photoPaths, false, 3, 100, itemClickListener, this);
                    this.setAdapter(adapter);
                    this.setRecyclerViewAdapter();
                    adapter.setSelectedPaths(photoPaths);

                    if (headerViewHolder != null) {
                        headerViewHolder.selectAll.setVisibility(View.VISIBLE);
                        headerViewHolder.selectAll.setText(getString(R.string.cancel_select_all));
                        allSelected = true;
                        updateSelectButton(allSelected);
                    }
                    bindAlbumInfo();
                }
            }
        }
    }

    /**
     * SCROLL with EXIT_UNTIL_COLLAPSED lets the collapsing layout scroll up until only its
     * collapsed height remains. disableAppBarScroll sets the flags to 0, which keeps it from
     * scrolling.
     */
    private void enableAppBarScroll() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        collapsingToolbarLayout.setLayoutParams(params);
    }

    private void disableAppBarScroll() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        params.setScrollFlags(0);
        collapsingToolbarLayout.setLayoutParams(params);
    }

    private void readIntentExtras() {
        // Absent extras give -1 for the id and null for the strings. loadAlbumPhotos can still
        // replace topic and date from the intent group.
        albumId = getIntent().getLongExtra(ALBUM_ID, -1);
        albumNameText = getIntent().getStringExtra(ALBUM_NAME);
        albumTopic = getIntent().getStringExtra(ALBUM_TOPIC);
        albumDate = getIntent().getStringExtra(ALBUM_TIME);
    }

    private void setupToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // With DISPLAY_SHOW_CUSTOM as the only option, the default title and home button are
            // hidden, leaving just the custom layout.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.toolbar_album_image_list);
        }
    }

    public void initComponent() {
        backLayout = (RelativeLayout) findViewById(R.id.ab_back_layout);
        backView = (ImageView) findViewById(R.id.ab_back_view);
        optionsView = (ImageView) findViewById(R.id.iv_options);
        // The options icon is hidden here, yet the offset listener still swaps its drawable as the
        // header collapses.
        optionsView.setVisibility(View.GONE);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        // Tapping the top bar jumps the grid back to its first row and re-expands the header.
        findViewById(R.id.top_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageRecyclerView.scrollToPosition(0);
                appbar.setExpanded(true);
            }
        });

        backLayout = (RelativeLayout) findViewById(R.id.ab_back_layout);
        selectedAlbumName.setText(albumNameText);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithTransition();
            }
        });

        // The current album id is passed so the picker can exclude it. The chosen album comes back
        // in onActivityResult under REQUEST_CODE_ALBUM_CHOOSE.
        chooseAlbumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlbumLocalImageUploadActivity.this, AlbumChooseActivity.class);
                intent.putExtra("exclude_album_id", albumId);
                intent.putExtra("enable_create", AlbumChooseActivity.ENABLE_CREATE_YES);
                startActivityForResult(intent, REQUEST_CODE_ALBUM_CHOOSE);
            }
        });

        uploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadSelectedPhotos();
            }
        });

        appbar.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, OffsetState state) {

            }

            // The offset is 0 when fully expanded and grows negative while collapsing. Take the
            // three thresholds as 100, 60 and 35 pixels. At offset -20 the back alpha is
            // (-100+20)/-35, clamped to 1; at -82.5 it is 0.5; at -100 it is 0. Beyond -100 the
            // gray icons and the title appear: offset -130 gives 30/60 = 0.5, and full opacity
            // comes at -160.
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                int mShowTopTitlePercentage = -DensityUtil.dip2px(100.0F);    //滑动的距离
                int mHideTopTitlePercentage = DensityUtil.dip2px(60.0F);     //到达指定位置后 隐藏
                int mHideRightTitlePercentage = -DensityUtil.dip2px(35.0F);    //换图标

                // Both branches set the drawables and status bar colour on every offset change, so
                // the look always matches the side of the threshold the header is on.
                if (offset < mShowTopTitlePercentage) {
                    float alpha = (float) (mShowTopTitlePercentage - offset) / mHideTopTitlePercentage;
                    if (alpha > 1) {
                        alpha = 1;
                    } else if (alpha < 0) {
                        alpha = 0;
                    }
                    toolbarTitle.setAlpha(alpha);
                    backView.setAlpha(alpha);

                    backView.setImageResource(R.drawable.icon_main_nav_back_gray);
                    optionsView.setImageResource(R.drawable.album_operations_icon_gray);
                    ScreenUtil.changeStatusBarTextColor(AlbumLocalImageUploadActivity.this, false);
                } else {
                    toolbarTitle.setAlpha(0);
                    float alpha = (float) (mShowTopTitlePercentage - offset) / mHideRightTitlePercentage;

                    if (alpha > 1) {
                        alpha = 1;
                    } else if (alpha < 0) {
                        alpha = 0;
                    }

                    backView.setAlpha(alpha);
                    backView.setImageResource(R.drawable.icon_main_nav_back);
                    optionsView.setImageResource(R.drawable.album_operations_icon);
                    ScreenUtil.changeStatusBarTextColor(AlbumLocalImageUploadActivity.this, true);
                }

            }
        });

    }

    /**
     * Three columns with 4dp spacing; this is the column count the more-than-three check in
     * loadAlbumPhotos relies on. Pull refresh and load-more are switched off, since the full path
     * list is given to the adapter in one go.
     */
    private void setupRecyclerView() {
        imageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        imageRecyclerView.setLayoutManager(mLayoutManager);
        imageRecyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtil.dip2px(4.0F), 3));
        imageRecyclerView.setLoadingMoreProgressStyle(7);
        imageRecyclerView.setLoadingMoreEnabled(false);
        imageRecyclerView.setPullRefreshEnabled(false);
        setupHeader();
        if (headerLayout != null) {
            imageRecyclerView.addHeaderView(headerLayout);
        }
    }

    /**
     * The select-all toggle works on the adapter's selection. When everything is selected, it
     * empties the adapter's own selected list in place; otherwise it hands over photoPaths. It
     * then flips allSelected, sets the label and upload button to match, and redraws the grid.
     * Taps before an adapter exists do nothing.
     */
    private void setupHeader() {
        headerLayout = (RelativeLayout)View.inflate(getApplicationContext(), R.layout.album_local_image_upload_header, null);

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        headerLayout.setLayoutParams(layoutParams);

        headerViewHolder = new ViewHolder(headerLayout);
        headerViewHolder.selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoAdapter != null) {
                    if (allSelected) {
                        List<String> selected = photoAdapter.getSelectedPaths();
                        if (selected != null) { selected.clear(); }
                        headerViewHolder.selectAll.setText(getString(R.string.cancel_select_all));
                    } else {
                        if (photoPaths != null && photoAdapter != null) {
                            photoAdapter.setSelectedPaths(photoPaths);
                        }
                    }
                    allSelected = !allSelected;
                    headerViewHolder.selectAll.setText(getString(allSelected ? R.string.cancel_select_all : R.string.select_all));
                    updateSelectButton(allSelected);
                    photoAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Starts a quick scan of device images and subscribes to AlternatePickFilter events on the
     * RxBus. Each event rebuilds the grid from the All Photos folder. Unlike the intent-group
     * path, nothing is preselected, and allSelected stays false.
     */
    private void loadLocalImages() {

        imageFolderManager = PhotoDataManager.getInstance(getApplicationContext());
        PhotoScanner scanner = new PhotoScanner(getApplicationContext(), true);
        scanner.scanImagesQuick();

        // The same All Photos key is what AllPhotosCallback reads from the directory map.
        imageFolderManager.selectFolder("All Photos");
        allPhotosSubscription = RxBus.getInstance()
                .observe(AlternatePickFilter.class)
                .subscribe(new AllPhotosCallback(this));
    }

    /**
     * Tracks the header toggle. It becomes true when loadAlbumPhotos preselects everything and
     * flips on each select-all tap; preview results and onSelectionChanged leave it as it is.
     */
    private boolean allSelected = false;

    /**
     * Opens the preview at the tapped item, using the position tag on the clicked view, and waits
     * for the outcome under REQUEST_CODE_PREVIEW.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.pick_image_position);
            String path = (String)v.getTag(R.id.pick_image_path);
            Intent intent = new Intent(AlbumLocalImageUploadActivity.this, PickMultiImagePreviewActivity.class);

            // Preview and selection lists are handed over through the SelectedPhotos singleton
            // as copies, rather than as intent extras. The limit of 100 matches the adapter's
            // maximum.
            ArrayList<String> previewPaths = new ArrayList<>();
            previewPaths.addAll(photoPaths);

            ArrayList<String> selectedPaths = new ArrayList<>();
            selectedPaths.addAll(photoAdapter.getSelectedPaths());

            SelectedPhotos.getInstance().setPreviewPaths(previewPaths);
            SelectedPhotos.getInstance().setSelectedPaths(selectedPaths);

            intent.putExtra("intent_param_position", position);
            intent.putExtra("intent_param_max_count", 100);
            intent.putExtra("intent_param_show_original", false);
            intent.putExtra("intent_param_original_selected", false);
            intent.putExtra("intent_param_from", 12);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    };

    public void onClick(int position) {

    }

    @Override
    public void onLongClick(int position) {

    }

    public void setAdapter(PhotoGridAdapter photoAdapter) {
        this.photoAdapter = photoAdapter;
    }

    /**
     * Replaces the reference rather than copying the given list.
     */
    public void setAllPhotos(List<String> photoPaths) {
        this.photoPaths = photoPaths;
    }


    public void setRecyclerViewAdapter() {
        imageRecyclerView.setAdapter(photoAdapter);
    }

    /**
     * Binds the header's select-all label against the inflated header view instead of the
     * activity.
     */
    static class ViewHolder {
        @BindView(R.id.select_all)
        TextView selectAll;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onBackPressed() {
        // The transition-aware finish runs first, then the default back handling.
        finishWithTransition();
        super.onBackPressed();
    }

    /**
     * Each scan event re-reads the All Photos list. When it has entries, a fresh adapter is built
     * over it and set on the grid, and the header info is refreshed; an empty or missing list
     * shows the no-picture dialog instead. The activity is reached through a weak reference, and
     * the event is dropped once that reference has been cleared.
     */
    class AllPhotosCallback implements Action1<AlternatePickFilter> {

        private WeakReference<AlbumLocalImageUploadActivity> activityRef;

        public AllPhotosCallback(AlbumLocalImageUploadActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void call(AlternatePickFilter event) {
            final AlbumLocalImageUploadActivity activity = activityRef.get();
            if (activity != null) {
                PhotoDataManager imageFolderManager = PhotoDataManager.getInstance(activity.getApplicationContext());
                List<String> photoPaths = imageFolderManager.getDirPhotoMap().dirPhotos.get("All Photos");
                if (photoPaths == null || photoPaths.isEmpty()) {
                    final SimplePromptDialogFragment fragment = new SimplePromptDialogFragment();
                    fragment.setContext(ResourceUtil.getStr(R.string.no_local_picture));
                    fragment.setListener(new SimplePromptDialogFragment.PromptListener() {
                        @Override
                        public void onConfirm(Object object, int type) {
                            finishWithTransition();
                        }
                    });
                    fragment.showDialog(getSupportFragmentManager());
                } else {
                    PhotoGridAdapter adapter = new PhotoGridAdapter(activity, photoPaths, false, 3, 100, itemClickListener, AlbumLocalImageUploadActivity.this);
                    activity.setAllPhotos(photoPaths);
                    activity.setAdapter(adapter);
                    activity.setRecyclerViewAdapter();
                    activity.bindAlbumInfo();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A picked album replaces albumId and its label. A missing to_album_id yields 0, which
            // uploadSelectedPhotos then rejects.
            case REQUEST_CODE_ALBUM_CHOOSE:
                if (resultCode == RESULT_OK) {
                    long toAlbumId = data.getLongExtra("to_album_id", 0);
                    String toAlbumName = data.getStringExtra("to_album_name");

                    albumId = toAlbumId;
                    selectedAlbumName.setText(toAlbumName);
                }
                break;
            case REQUEST_CODE_PREVIEW:
                // Leaving the preview with back only copies its selection into the grid.
                // Confirming with RESULT_OK adopts the selection and starts the upload flow, which
                // finishes this screen when an album is set.
                if (resultCode == PickMultiImagePreviewActivity.RESULT_CODE_PRESS_BACK_BTN) {
                    ArrayList<String> selectedPaths = new ArrayList<>();
                    // SelectedPhotos is shared with the preview screen, so its list is copied
                    // before being given to the adapter.
                    if (SelectedPhotos.getInstance().getSelectedPaths() != null) {
                        selectedPaths.addAll(SelectedPhotos.getInstance().getSelectedPaths());
                    }
                    photoAdapter.setSelectedPaths(selectedPaths);
                    photoAdapter.notifyDataSetChanged();
                    updateSelectButton(photoAdapter.getSelectedPaths().size() > 0);
                } else if (resultCode == RESULT_OK) {
                    ArrayList<String> selectedPaths = new ArrayList<>();
                    if (SelectedPhotos.getInstance().getSelectedPaths() != null) {
                        selectedPaths.addAll(SelectedPhotos.getInstance().getSelectedPaths());
                    }

                    photoAdapter.setSelectedPaths(selectedPaths);

                    uploadSelectedPhotos();
                }
                break;
        }
    }

    @Override
    public void onImageUploadSucceed(final String cid, final long albumId, final Photo photo) {
        // Only logs the returned photo; the grid itself does not change.
        Log.e(TAG, "image upload successfully ===> " + photo.toString());
    }

    @Override
    public void onImageUploadFailure(String cid, long albumId, int resultCode) {
    }

    @Override
    public void onImageUploadProgress(String cid, double uploadProgress) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG + " onImageUploadProgress cid " + cid + " percent " + uploadProgress);
        }
    }

    @Override
    public void onNewUploadTasksSent() {
        if (WeloveLog.isLogEnabled()) {
            // pendingTasks is a static list on the service, read directly here.
            WeloveLog.d(TAG + " onNewUploadTasksSent, task list size is " + ImageUploadService.pendingTasks.size());
        }

        int progressBarsSize = ImageUploadService.pendingTasks.size();
    }

    private void finishWithTransition() {
        // Every exit path in this activity goes through here, so the shared-element return
        // transition runs where one exists.
        supportFinishAfterTransition();
    }

    public void onSelectionChanged(int size){
        // Only restyles the upload button from the count; allSelected and the header label keep
        // their values.
        updateSelectButton(size > 0);
    }

    /**
     * Compresses the image, reached through a content URI of the file, with the arguments 1280,
     * 1920 and 500. If the compressed file exists, it describes one upload: a new client id, the
     * current album id and name, the compressed path as the image and the original path as the
     * note. Returns null when no compressed file is found, and the caller skips that photo. It
     * runs on the background thread from buildUploadTasks.
     */
    public ImageUpload beforeUploadPhoto(String path, int pos) {
        String cid = UniqueIdGenerator.getInstance().newId();
        String compressedPath = ImageCompressor.getInstance(getApplicationContext()).compressImage(UriUtil.getUriForFile(this, new File(path)).toString(), 1280, 1920, 500);

        if (new File(compressedPath).exists()) {
            ImageUpload imageUploadModel = new ImageUpload();
            imageUploadModel.setCid(cid);
            imageUploadModel.setAlbumId(albumId);
            imageUploadModel.setAlbumName(albumNameText);
            imageUploadModel.setImagePath(compressedPath);
            imageUploadModel.setNote(path);
            imageUploadModel.setPos(pos);
            imageUploadModel.setRetryTimes(0);
            return imageUploadModel;
        }
        return null;
    }

    private void uploadSelectedPhotos() {
        // An album id of zero or below means none has been chosen. The message asks the user to
        // pick an album first, and nothing is scheduled.
        if (albumId <= 0) {
            ResourceUtil.showMsg("上传照片之前，请先选择一个相册吧");
            return;
        }

        // An empty selection is a silent no-op: no task is scheduled, no result is set and the
        // screen stays open.
        if (photoAdapter != null && !photoAdapter.getSelectedPaths().isEmpty()) {

            // Compression runs in doAsync, off the main thread, on the default serial queue. The
            // service intent is sent from onCompletedOnMainThread.
            AsyncSerialSchedulerManager.getInstance().execute("default", new SerialSchedulerTask() {

                @Override
                protected Object doAsync() {
                    return buildUploadTasks();
                }

                @Override
                protected void onCompletedOnMainThread(Object result) {
                    dispatchUploads((ArrayList<ImageUpload>) result);
                }

                protected ArrayList<ImageUpload> buildUploadTasks() {
                    // getPos receives the index into the full selection, so entries skipped later
                    // in the loop still count toward positions.
                    ArrayList<ImageUpload> photoFeedModels = new ArrayList<>(photoAdapter.getSelectedPaths().size());
                    for (int i = 0; i < photoAdapter.getSelectedPaths().size(); i++) {
                        String path = photoAdapter.getSelectedPaths().get(i);
                        if (WeloveLog.isLogEnabled()) {
                            WeloveLog.d("path in doAsync " + path);
                        }

                        if (WeloveStringUtil.isEmpty(path)) {
                            continue;
                        }

                        ImageUpload photoFeedModel = beforeUploadPhoto(path, getPos(i, photoAdapter.getSelectedPaths().size()));
                        if (photoFeedModel == null) {
                            if (WeloveLog.isLogEnabled()) {
                                WeloveLog.d("photoFeedModel is null");
                            }
                            continue;
                        }

                        photoFeedModels.add(photoFeedModel);
                    }
                    return photoFeedModels;
                }

                protected void dispatchUploads(ArrayList<ImageUpload> photoFeedModels) {
                    // The models go to the service as one extra under IMAGE_UPLOAD_MODELS, sent
                    // with the add action.
                    if (photoFeedModels != null) {
                        Intent timelineFeedUploadIntent = new Intent(AlbumLocalImageUploadActivity.this, ImageUploadService.class);

                        timelineFeedUploadIntent.setAction("com.talvotro.welove.timeline.upload.add");
                        timelineFeedUploadIntent.putExtra("IMAGE_UPLOAD_MODELS", photoFeedModels);
                        startService(timelineFeedUploadIntent);
                    } else {
                        WeloveLog.e("crashed !!!");
                    }
                }
            });

            // The result is set and the screen finished right after scheduling, without waiting
            // for compression. The caller receives the target album id under ALBUM_ID.
            Intent data = new Intent();
            data.putExtra(ALBUM_ID, albumId);
            setResult(RESULT_OK, data);

            finishWithTransition();
        }
    }

    //当前位置，总共多少位置，封面位置是负数；只有一张或最后一张时设为封面 -1，其余位置加一
    public int getPos(int pos, int size) {
        // For three selected photos, the indices 0, 1 and 2 map to 1, 2 and -1; a single photo
        // maps straight to -1.
        if (size == 1) {
            return -1;
        } else {
            int newPos = pos + 1;
            if (newPos == size) {
                return -1;
            } else {
                return newPos;
            }
        }
    }

    /**
     * Shows topic, date and count in the header and toolbar, and loads the first path into the
     * blurred background with no disk cache. Both Glide outcomes resume the postponed enter
     * transition, so a failed load still lets the screen appear.
     */
    private void bindAlbumInfo() {

        collapsingToolbarLayout.setTitle(albumTopic);
        toolbarTitle.setText(albumTopic);
        albumName.setText(albumTopic);
        albumTime.setText(albumDate);
        tvAlbumCount.setText(photoPaths != null ? String.valueOf(photoPaths.size()) : "0");

        String coverImage = null;

        if (photoPaths != null ) {
            coverImage = photoPaths.get(0);
        }
        Glide.with(AlbumLocalImageUploadActivity.this)
                .load(TextUtils.isEmpty(coverImage) ? "" : coverImage)
                .centerInside()
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        supportStartPostponedEnterTransition();
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        supportStartPostponedEnterTransition();
                        return false;
                    }
                })
                .into(blurredView);

    }

    public void updateSelectButton(boolean visible){
        // Only the background drawable changes; the button stays clickable either way, and
        // uploadSelectedPhotos itself ignores an empty selection.
        if(visible){
            uploadPhoto.setBackgroundResource(R.drawable.sel_pink_radian_gradient);
        } else {
            uploadPhoto.setBackgroundResource(R.drawable.nol_pink_radian_gradient);
        }
    }

    /**
     * NEW_TASK lets a non-activity context start this screen. No extras are set, so albumId is -1
     * and the device scan fills the grid until an album is picked.
     */
    public static void launchActivity(Context context) {
        Intent launchIntent = new Intent(context, AlbumLocalImageUploadActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }


}
