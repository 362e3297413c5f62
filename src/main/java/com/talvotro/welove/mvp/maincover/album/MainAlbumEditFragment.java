/*
 * Lets the user pick a photo from the device albums or the camera, show it in a header preview,
 * and save what that preview shows as the space cover, then upload it and register it with the
 * server. The presenter loads photos and hands back an adapter through setAdapter; item clicks go
 * to showPreview or to the camera picker, whose result returns through onActivityResult. The
 * header sits above a 4-column photo grid, and both slide together through translationY animations
 * driven by list touches and scroll-idle events, sharing the headerCollapsed and animating flags.
 * Confirming turns the preview container's drawing cache into a JPEG file, uploads it through
 * PhotoUploadManager, and then sends the returned photo id to the cover endpoint before refreshing
 * the preview. Views are bound in onCreateView and unbound in onDestroyView, after the folder
 * popup has been dismissed.
 */
package com.talvotro.welove.mvp.maincover.album;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.isseiaoki.simplecropview.CropImageView;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.lib.imageloader.config.SingleConfig;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.model.receive.SpaceCoverReceive;
import com.talvotro.welove.model.send.SpaceCoverSend;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.mvp.maincover.base.CompatRecyclerView;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.network.error.KickOutErrorHandler;
import com.talvotro.welove.network.error.MessagePrefixErrorHandler;
import com.talvotro.welove.network.error.NetworkErrorHandler;
import com.talvotro.welove.photoupload.PhotoUploadManager;
import com.talvotro.welove.photoupload.UploadConfig;
import com.talvotro.welove.photoupload.UploadListener;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.imagePicker.PickCameraPhotoActivity;
import com.talvotro.welove.views.imagePicker.dirpopup.DirPickerPopup;
import com.talvotro.welove.views.imagePicker.model.PickData;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 相册首页编辑
 */
public class MainAlbumEditFragment extends Fragment implements AlbumContract.AlbumView{
    private final static String TAG = MainAlbumEditFragment.class.getSimpleName();

    @BindView(R.id.rl_tool_bar_album)
    RelativeLayout rlToolBarAlbum;
    @BindView(R.id.iv_tool_bar_left_arrow)
    ImageView ivToolBarLeftArrow;
    @BindView(R.id.tv_current_dir)
    TextView tvCurrentDir;
    @BindView(R.id.ll_tool_bar_album_change) LinearLayout llToolBarAlbumChange;
    @BindView(com.talvotro.qqsweet.R.id.tv_toolbar_ok) TextView tvToolbarOk;
    /**
     * Dimming overlay that the toolbar folder tap makes visible; the popup's dismiss listener
     * hides it again.
     */
    @BindView(R.id.mask)
    View mask;
    @BindView(R.id.bottom_holder)
    View bottomHolder;

    // album preview header
    @BindView(R.id.layout_photo_preview)
    RelativeLayout rlAlbumHeader;
    /**
     * Zoom by touch is turned off in initPreviewZoom, so the scale of this view changes only
     * through setScale calls made by this class.
     */
    @BindView(R.id.iv_album_edit_preview) PhotoView ivAlbumEditPreview;
    /**
     * Container whose drawing cache becomes the saved cover, so the saved file holds exactly what
     * is visible here, including the current scale.
     */
    @BindView(R.id.rl_album_edit_preview)
    RelativeLayout rlAlbumEditPreview;
    @BindView(R.id.iv_full_screen_preview) ImageView ivFullScreenPreview;
    @BindView(R.id.iv_full_download) ImageView ivFullDownload;
    /**
     * Built once in initPreviewZoom; scrollPreviewTo and scrollPreviewBack use it without a null
     * check, so they rely on initPreviewZoom having run.
     */
    private PhotoViewAttacher photoViewAttacher;

    // album photo list
    @BindView(R.id.rv_photo_list)
    CompatRecyclerView rvPhotoList;

    /**
     * Created lazily by showLoading and reused for every later show and hide.
     */
    private SimpleProgressDialog progressDialog;
    /**
     * Null until showDirPicker builds it; the toolbar folder tap shows it if present and otherwise
     * asks for the photos to be loaded again.
     */
    private DirPickerPopup dirPopup;

    /**
     * Held as the concrete AlbumPresenter, so bindPresenter fails with ClassCastException for any
     * other implementation of the contract.
     */
    private AlbumPresenter presenter;
    private Unbinder unbinder;

    /**
     * Last non-empty path passed to showPreview; the download button saves the image loaded from
     * it.
     */
    private String currentImagePath;

    /** _UI_ part params **/
    private boolean headerCollapsed;  // is header collapsed
    /**
     * Set on the start of either animation; it is cleared when an expand ends or when either
     * animation is cancelled, and the release branch of handleHeaderDrag starts no new animation
     * while it is set.
     */
    private boolean animating;  // is header animating
    /**
     * Holds the last value passed to setLoading.
     */
    private boolean loading;

    @Override
    public void setPresenter(Object presenter) {
        // The argument must implement the album presenter contract, or the cast throws
        // ClassCastException.
        bindPresenter((AlbumContract.AlbumPresenterContract) presenter);
    }

    public void bindPresenter(AlbumContract.AlbumPresenterContract presenter) {
        this.presenter = (AlbumPresenter) presenter;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter has to be bound by the time onCreateView runs, because
        // loadPhotosWithPermission calls it without a null check.
        AlbumPresenter.create(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_main_album, container, false);
        // Binding has to happen before initViews, which uses the bound views; the Unbinder is kept
        // so onDestroyView can release them.
        unbinder = ButterKnife.bind(this, view);
        initViews();

        // Photos load here only if storage read permission is already granted; otherwise nothing
        // loads until a grant arrives with request code 7 in onRequestPermissionsResult.
        if (PermissionManager.checkSelfPermission(AppContextHolder.getInstance().getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadPhotosWithPermission();
        }
        return view;
    }

    private void initViews() {
        // Preview setup runs before the list setup; neither depends on photo data, so both are
        // ready before any load result arrives.
        initPreviewZoom();
        initPhotoList();
    }

    private void loadPhotosWithPermission() {
        // Unlike the public loadPhotos, this has no null check and needs a bound presenter.
        presenter.loadPhotos();
    }

    /***--------------------------------------------------
     *
     *          Album Preview Action (PhotoView)
     *
     * -------------------------------------------------***/
    private void initPreviewZoom() {
        // Only the first call builds the attacher; later calls keep the existing one.
        if (photoViewAttacher == null) {
            photoViewAttacher = new PhotoViewAttacher(ivAlbumEditPreview);
            // With zoom off, pinch and double-tap do not rescale the image; the full-screen button
            // and the image load handler set the scale instead.
            photoViewAttacher.setZoomable(false);

            photoViewAttacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // click to expand the header
                    if (headerCollapsed) {
                        // Animates from the collapsed offset back to zero; with a header height of
                        // 600 and a top of 100 the animation runs from -500 to 0.
                        expandHeader(-rlAlbumHeader.getHeight()+rlAlbumHeader.getTop(), 0);
                    }
                }
            });
        }
    }


    /***--------------------------------------------------
     *
     *         Album Photo List Touch Event
     *
     * -------------------------------------------------***/
    private boolean onPhotoListTouch(View v, MotionEvent event) {
        // Always returns false, so the RecyclerView still receives the event and scrolls normally
        // while the header follows the finger.
        return handleHeaderDrag(event);
    }

    private void initPhotoList() {
        // Header & Scroll judge...
        rvPhotoList.setOnTouchListener((v, event) -> onPhotoListTouch(v, event));

        rvPhotoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // No per-pixel work happens here; header decisions are made only once scrolling
                // stops.
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change, but acts only on the idle state.
                handleScrollIdle(newState);
            }

            private void handleScrollIdle(int newState) {
                // Deciding only when the list comes to rest keeps the header from moving while a
                // fling is still running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // if the list is scrolled to the bottom, collapse the album header; back at the top, expand it
                    RecyclerView.LayoutManager layoutManager = rvPhotoList.getLayoutManager();
                    int firstCompletePos;
                    int lastCompletePos;
                    // The GridLayoutManager branch is tested before the LinearLayoutManager branch
                    // because a grid is also a linear manager; setAdapter installs a grid, so this
                    // is the branch taken once an adapter is set.
                    if (layoutManager instanceof GridLayoutManager) {
                        firstCompletePos = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                        lastCompletePos = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        // For a staggered grid both bounds come from the last visible position of
                        // each span: the smallest is used as the first position and the largest as
                        // the last.
                        int spancount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
                        int[] firstItems = new int[spancount];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(firstItems);
                        firstCompletePos = findMinPosition(firstItems);
                        lastCompletePos = findMaxPosition(firstItems);
                    } else {
                        // Any other manager type reaches this cast and throws ClassCastException.
                        firstCompletePos = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                        lastCompletePos = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                    }
                    // Expands when the first item is fully visible and the list has slid up by at
                    // least height minus top; with a height of 600 and a top of 100 that means a
                    // translation of -500 or beyond.
                    if (firstCompletePos == 0 && Math.abs(rvPhotoList.getTranslationY())  >= rlAlbumHeader.getHeight() - rlAlbumHeader.getTop()) {
                        expandHeader(-rlAlbumHeader.getHeight()+rlAlbumHeader.getTop(), 0);
                    } else if(rvPhotoList.getAdapter()!=null && lastCompletePos>= (rvPhotoList.getAdapter().getItemCount()-1) && Math.abs(rvPhotoList.getTranslationY()) <= 0 && firstCompletePos != 0) {
                        // The list is made taller before it slides up so it fills the space the
                        // header frees; with a screen height of 2000 and a header top of 100 the
                        // list is measured at 1800.
                        rvPhotoList.setMeasureHeight(DensityUtil.getScreenHeight()-rlAlbumHeader.getTop()*2);
                        rvPhotoList.requestLayout();
                        collapseHeader(0, -rlAlbumHeader.getHeight()+rlAlbumHeader.getTop());
                    }
                }
            }
        });
    }

    /* check max position when layout is StaggeredGridLayoutManager*/
    private int findMaxPosition(int[] positions) {
        // Expects a non-empty array; the arrays passed in are sized by the span count.
        int maxPosition = positions[0];
        for (int pos : positions) {
            if (pos > maxPosition) {
                maxPosition = pos;
            }
        }
        return maxPosition;
    }

    private int findMinPosition(int[] positions) {
        // Same scan as findMaxPosition, keeping the smallest value instead.
        int minPosition = positions[0];
        for (int pos : positions) {
            if (pos < minPosition) {
                minPosition = pos;
            }
        }
        return minPosition;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released before the popup is dismissed; onDestroyView has already
        // dismissed a popup that was still showing.
        presenter.release();
        if(dirPopup!=null && dirPopup.isShowing()){
            dirPopup.dismiss();
            dirPopup = null;
        }
    }

    /***--------------------------------------------------
     *
     *         Album Dir Picker Dialog
     *
     * -------------------------------------------------***/
    @Override
    public void showDirPicker(int height) {
        // The first call only builds the popup and does not show it; the toolbar folder tap shows
        // it. Later calls reset the folder label to the all-photos text.
        if(dirPopup==null){
            // Full width, with the height chosen by the caller; folder choices come back through
            // dirSelectListener.
            dirPopup = new DirPickerPopup(WindowManager.LayoutParams.MATCH_PARENT, height,dirSelectListener);
            dirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // hide the mask
                    if(mask!=null)
                    {
                        mask.setVisibility(View.GONE);
                    }
                    // Lets the popup refresh its own data each time it closes.
                    dirPopup.notifyDataChanged();

                    // After close album dir, if the header is collapsed, expand it
                    if(headerCollapsed){
                        // A collapsed header is brought back so the preview of the newly chosen
                        // folder is visible.
                        expandHeader(-rlAlbumHeader.getHeight()+rlAlbumHeader.getTop(), 0);
                    }
                    if(rvPhotoList.getAdapter()!=null){
                        // The presenter has changed the folder through selectFolder by this point,
                        // so the whole grid is rebound.
                        rvPhotoList.getAdapter().notifyDataSetChanged();
                    }
                }
            });
        }else {
            if (tvCurrentDir!=null)
                tvCurrentDir.setText( ResourceUtil.getStr(R.string.pick_all_photo));
        }
        // show the current cover
        showPreview(UserSpaceData.getInstance().getSpaceCoverUrl());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup is dismissed with the view, before the views are unbound, since its dismiss
        // listener touches the view fields.
        if(dirPopup!=null && dirPopup.isShowing()){
            dirPopup.dismiss();
            dirPopup = null;
        }
        unbinder.unbind();
    }


    /**
     * Shared by every popup built in showDirPicker; it talks to the presenter first and then
     * updates the label.
     */
    DirPickerPopup.DirSelectListener dirSelectListener = new DirPickerPopup.DirSelectListener() {
        @Override
        public void onDirSelected(String folderName) {
            // select the folder and show its name
            presenter.selectFolder(folderName);
            // folderName must be non-null. The exact name "All Photos" is replaced by the
            // localized all-photos string, and any other folder shows its own name.
            if (folderName.equals("All Photos")){
                tvCurrentDir.setText(ResourceUtil.getStr(R.string.pick_all_photo));
            }else {
                tvCurrentDir.setText(folderName);
            }
            // Dismissing fires the popup's dismiss listener, which hides the mask, expands a
            // collapsed header and refreshes the grid.
            dirPopup.dismiss();

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 7 is the storage-read request and leads to loading photos; code 4 matches the
        // camera request made in onItemClicked.
        if (requestCode == 7) {
            if (!PermissionManager.hasAllPermissionsGranted(grantResults)) {
                // If any permission in the request is denied, the user gets an explanation dialog
                // and nothing is loaded.
                PermissionManager.showMissingPermissionDialog(permissions, getActivity());
            } else {
                loadPhotosWithPermission();
            }
        } else if(requestCode == 4) {
            // The camera opens only when PermissionManager reports the requested permissions as
            // granted; otherwise nothing happens.
            if (PermissionManager.isPermissionsGrant(getActivity(), permissions, grantResults) ) {
                openCamera();
            }
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /***--------------------------------------------------
     *
     *         Album Adapter/Callback
     *
     * -------------------------------------------------***/
    @Override
    public void setAdapter(MainAlbumRVAdapter adapter){
        // Skipped when the views are not bound, since the presenter may call back outside the
        // view's lifetime.
        if (rvPhotoList !=null) {
            rvPhotoList.setAdapter(adapter);

            // items flagged by the adapter span the whole row
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
            GridLayoutManager.SpanSizeLookup lookup = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Items the adapter marks as full-span take all 4 columns and every other item
                    // takes 1; while the presenter has no adapter, every position takes a full
                    // row.
                    if (presenter.getAdapter() != null) {
                        return (presenter.getAdapter().isFullSpanItem(position)) ? layoutManager.getSpanCount() : 1;
                    } else {
                        return layoutManager.getSpanCount();
                    }
                }
            };
            layoutManager.setSpanSizeLookup(lookup);
            rvPhotoList.setLayoutManager(layoutManager);

            // Dividers in both orientations are added so the grid gets lines between its rows and
            // between its columns.
            DividerItemDecoration decorationVertical = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            decorationVertical.setDrawable(getResources().getDrawable(R.drawable.vertical_divider));

            DividerItemDecoration decorationHorizontal = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
            decorationHorizontal.setDrawable(getResources().getDrawable(R.drawable.horizontal_divider));
            rvPhotoList.addItemDecoration(decorationVertical);
            rvPhotoList.addItemDecoration(decorationHorizontal);
        }
    }

    /**
     * Public and null-safe version of the load, used by the toolbar folder tap before any popup
     * exists.
     */
    public void loadPhotos() {
        if(presenter!=null){
            presenter.loadPhotos();
        }
    }


    @Override
    public void onItemClicked(View view, int type, String path) {
        // Type 2 opens the camera, asking for permission first if needed; type 1 does nothing; any
        // other type previews the given path.
        if (type == 2) {
            // go to camera activity
            if(PermissionManager.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)){
                openCamera();
            }else {
                // Request code 4 brings the result back to the camera branch of
                // onRequestPermissionsResult.
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA},
                        4);
            }
        } else if (type != 1) {
            // show the picked image
            showPreview(path);
            // The header is expanded so the freshly chosen preview can be seen.
            if (headerCollapsed){
                expandHeader(-rlAlbumHeader.getHeight()+rlAlbumHeader.getTop(), 0);
            }
        }
    }

    /***--------------------------------------------------
     *
     *          Loading
     *
     *
     * -------------------------------------------------***/
    public void showLoading() {
        // Built on first use; later calls show the same dialog again.
        if (progressDialog == null){
            createProgressDialog();
        }
        progressDialog.show();
    }

    public void hideLoading(){
        if (progressDialog!=null) {
            progressDialog.dismiss();
        }
    }


    /***--------------------------------------------------
     *
     *         Picked Image Preview
     *
     * -------------------------------------------------***/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result from the camera picker
        if (requestCode == 1){
            if (resultCode != Activity.RESULT_OK){
                return;
            }
            // Unchecked cast of the picker's result list. A null list makes showPreview show the
            // default cover; a list that is present needs at least one entry, or get(0) throws.
            List<String> dataList = (List<String>) data.getSerializableExtra("intent_img_list_select");
            showPreview( dataList!=null?dataList.get(0):null);
        }
    }

    /**
     * Gate for the confirm button; set by any showPreview call with a non-empty path, including
     * the current cover URL shown from showDirPicker.
     */
    boolean hasPickedCover = false;
    private void showPreview(String filePath){
        // An empty or null path leaves currentImagePath and hasPickedCover as they were and shows
        // the default cover.
        if (!TextUtils.isEmpty(filePath)){
            hasPickedCover = true;
            currentImagePath = filePath;
            if (ivAlbumEditPreview != null) {
                // Loads the path as a bitmap into the preview; when the bitmap is ready the scale
                // is reset to the minimum so every new image starts unzoomed.
                ImageLoader.with().load(filePath).asBitmap().scaleMode(2).listener(new RequestListener<Bitmap>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                        // Returning false lets the loader go on with its normal failure handling
                        // of the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if(photoViewAttacher != null) {
                            scrollPreviewBack(photoViewAttacher.getMinimumScale(), true);
                        }
                        // Returning false lets the loader still set the bitmap on the target after
                        // the scale has been reset.
                        return false;
                    }
                }).into(ivAlbumEditPreview);
            }
        }else {
            if (ivAlbumEditPreview != null) {
                ivAlbumEditPreview.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_cover_default));
            }
        }
    }

    /***--------------------------------------------------
     *
     *         Open Camera Part
     *
     *
     * -------------------------------------------------***/
    private void openCamera() {
        // The skip-lock flag is set before the picker activity starts.
        ScreenLockManager.getInstance().setSkipLock(true);
        PickData pickData = new PickData();
        // Camera mode with no extra camera tile and a square crop, so the cover comes back already
        // cropped square.
        pickData.setPickMode(PickData.PICK_MODE_CAMERA);
        pickData.setShowCamera(false);
        pickData.setCropMode(CropImageView.CropMode.SQUARE.getId());
        Intent intent = new Intent();
        intent.setClass(getActivity(), PickCameraPhotoActivity.class);
        intent.putExtra("intent_pick_Data", pickData);
        // 0x01 equals the request code 1 checked in onActivityResult.
        startActivityForResult(intent, 0x01);
        // The picker slides in from the bottom while the current screen stays where it is.
        getActivity().overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);
    }

    /***--------------------------------------------------
     *
     *         Header Animation begin
     *
     * -------------------------------------------------***/
    private void collapseHeader(float... values){
        // Header and list get the same values and timing so the list stays directly under the
        // header as both move.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlAlbumHeader, "translationY", values);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(rvPhotoList, "translationY", values);
        animator1.setInterpolator(new DecelerateInterpolator());
        animator2.setInterpolator(new DecelerateInterpolator());
        animator1.setDuration(400);
        animator2.setDuration(400);
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(animator1, animator2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // headerCollapsed turns true only once the collapse finishes, so code that checks
                // it during the animation still sees an expanded header.
                headerCollapsed = true;
            }
        });
        animatorSet.start();
    }

    private void expandHeader(float... values){
        // Mirror of collapseHeader; the same values move the header and the list so they stay
        // aligned.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlAlbumHeader, "translationY", values);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(rvPhotoList, "translationY", values);

        animator1.setDuration(400);
        animator2.setDuration(400);
        animator1.setInterpolator(new DecelerateInterpolator());
        animator2.setInterpolator(new DecelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator2);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Both flags are cleared together, so a new drag can act on release again.
                animating = false;
                headerCollapsed = false;
            }
        });
        set.start();
    }

    private boolean handleHeaderDrag(MotionEvent event) {
        // Finger position relative to the header's laid-out bottom; it is negative when the finger
        // is above that edge. With a bottom at 700 and a raw y of 500, limit is -200.
        float limit = event.getRawY() - rlAlbumHeader.getBottom();
        // Once the header has slid up by height minus top or more, touches are left entirely to
        // the list.
        if (Math.abs(rlAlbumHeader.getTranslationY()) >= rlAlbumHeader.getHeight() - rlAlbumHeader.getTop()) {
            // already collapsed...
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // the header follows the finger only while the list is scrolling
                if (!headerCollapsed && limit < 0 && rvPhotoList.getScrollState()!= RecyclerView.SCROLL_STATE_IDLE) {
                    // Clamps the offset at the collapsed position: with a height of 600 and a top
                    // of 100, a limit of -550 leaves 50, which is below 100, so limit becomes
                    // -500.
                    if ((rlAlbumHeader.getHeight() - Math.abs(limit) < rlAlbumHeader.getTop())) {
                        limit = -(rlAlbumHeader.getHeight() - rlAlbumHeader.getTop());
                    }
                    rlAlbumHeader.setTranslationY(limit);
                    rvPhotoList.setTranslationY(limit);
                    // The list is enlarged only once, when it is still shorter than the screen
                    // height minus twice the header top.
                    if (rvPhotoList.getMeasuredHeight() < (DensityUtil.getScreenHeight()-rlAlbumHeader.getTop()*2)) {
                        // enlarge the list to fill the space freed by the header
                        rvPhotoList.setMeasureHeight(DensityUtil.getScreenHeight() - rlAlbumHeader.getTop()*2);
                        rvPhotoList.requestLayout();
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // on release, finish a partial drag: collapse past a tenth of the header height, otherwise expand back
                if (Math.abs(rlAlbumHeader.getTranslationY()) > 0) {
                    // Skipped when the finger passed the clamped position or ended below the
                    // header's bottom edge, and while an animation runs or the header is already
                    // collapsed.
                    if (rlAlbumHeader.getHeight() - Math.abs(limit) > rlAlbumHeader.getTop() && limit < 0) {
                        if (!headerCollapsed && !animating) {
                            // The threshold is a tenth of the height: with a height of 600, an
                            // offset beyond 60 collapses the header and anything up to 60 expands
                            // it back.
                            if (Math.abs(rlAlbumHeader.getTranslationY()) - rlAlbumHeader.getHeight()/10 > 0) {
                                collapseHeader(limit, -rlAlbumHeader.getHeight()+rlAlbumHeader.getTop());
                            } else {
                                expandHeader(limit, 0);
                            }
                        }
                    }
                }
                break;
        }
        // The event is never consumed, so the list keeps scrolling with the drag.
        return false;
    }

    /**
     * Scales the preview to the given scale.
     */
    private void scrollPreviewTo(float y, boolean animate) {
        // Passes its first argument straight to setScale as a scale value; the full-screen button
        // passes the attacher's medium scale.
        photoViewAttacher.setScale(y, animate);
    }


    private void scrollPreviewBack(float previewHeight, boolean animate) {
        // Passes its first argument to setScale as a scale value; callers pass the attacher's
        // minimum scale to undo any zoom.
        photoViewAttacher.setScale(previewHeight, animate);
    }

    @OnClick({R.id.iv_tool_bar_left_arrow, R.id.ll_tool_bar_album_change,
            com.talvotro.qqsweet.R.id.tv_toolbar_ok, R.id.iv_full_screen_preview, R.id.iv_full_download})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tool_bar_left_arrow:
                // go back
                ((MainCoverActivity)getActivity()).setCurrentItem(0);
                break;
            case R.id.ll_tool_bar_album_change:
                // choose  other folder
                if (dirPopup != null){
                    dirPopup.setAnimationStyle(R.style.imagepick_anim_popup_dir);
                    dirPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                    mask.setVisibility(View.VISIBLE);
                }else{
                    loadPhotos();
                }
                break;
            case com.talvotro.qqsweet.R.id.tv_toolbar_ok:
                // save the visible preview as the cover and upload it

                if (!hasPickedCover){
                    ResourceUtil.showMsg("请先选择一张图片");
                    return;
                }
                // The button is disabled and dimmed to 0.2 so it cannot start a second save; every
                // upload and server result path sets it back to enabled at alpha 1.
                tvToolbarOk.setEnabled(false);
                tvToolbarOk.setAlpha(0.2f);
                setLoading(true);
                // Enabling and building the drawing cache captures the container as it is drawn
                // now, with its current scale and position.
                rlAlbumEditPreview.setDrawingCacheEnabled(true);
                rlAlbumEditPreview.buildDrawingCache();
                Bitmap bitmap = rlAlbumEditPreview.getDrawingCache();
                // Files go into a background folder under the app's disk data directory; mkdir
                // creates only that last folder level.
                String bgPath = DiskUtil.getDiskDataDir(getContext()).getAbsolutePath()+ File.separator+ "background/";
                File prepareFile = new File(bgPath);
                if (!prepareFile.exists()){
                    prepareFile.mkdir();
                }
                // A millisecond timestamp gives each save its own file name.
                String filePath = bgPath+"background_"+System.currentTimeMillis()+".jpg";
                // Limit of 1024 KB, with recycling on, so the drawing-cache bitmap is recycled
                // inside saveBitmapAsJpeg before the cache is turned off and destroyed.
                boolean savedCover = saveBitmapAsJpeg(bitmap, filePath , 1024, true);
                rlAlbumEditPreview.setDrawingCacheEnabled(false);
                rlAlbumEditPreview.destroyDrawingCache();
                if (savedCover){
                    // Shows the saved file without the memory cache, stores its path as the cover
                    // path, and then starts the upload; the loading dialog stays up until a result
                    // callback arrives.
                    ImageLoader.with(getActivity()).load("file://" + filePath).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).skipMemoryCache().into(ivAlbumEditPreview);
                    UserSpaceData.getInstance().setSpaceCoverPath(filePath);
                    uploadCover(filePath);
                } else {
                    // A failed save ends loading here, since no upload starts; the button keeps
                    // its disabled state from above.
                    setLoading(false);
                    ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_timeline_change_cover_failed)+": 0x0111");
                }

                break;
            case R.id.iv_full_screen_preview:
                if (photoViewAttacher!= null){
                    // if the preview is smaller than that scale, scale up to it; otherwise scale back
                    if (photoViewAttacher.getScale() < photoViewAttacher.getMediumScale()){
                        scrollPreviewTo(photoViewAttacher.getMediumScale(), true);
                    } else {
                        scrollPreviewBack(photoViewAttacher.getMinimumScale(), true);
                    }
                }
                break;
            case R.id.iv_full_download:
                try {

                    // Without a previewed path there is nothing to save, so a failure message is
                    // shown.
                    if(TextUtils.isEmpty(currentImagePath))
                    {
                        ResourceUtil.showMsg(R.string.download_photo_failed);
                        return;
                    }
                    // Only a loaded bitmap is saved to the album; load failures and the other
                    // callbacks do nothing.
                    ImageLoader.with().load(currentImagePath).intoBitmap(new SingleConfig.BitmapListener() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition)
                        {
                            BitmapUtil.saveImageToWeloveAlbum(getActivity(),bitmap,true);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {

                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    /**
     * bitmap -> jpg file, compressed to at most "max" KB
     */
    private boolean saveBitmapAsJpeg(Bitmap bm, String filePath, int max, boolean recycle){
        // Compresses at quality 100 first, then lowers the quality by 5 until the size in whole KB
        // is at most max. With a max of 1024, any output of 1049600 bytes or more compresses
        // again.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 100;
        bm.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        while (bos.toByteArray().length/1024>max){
            if(WeloveLog.isLogEnabled())
            {
                WeloveLog.d("over max memory size");
            }
            bos.reset();
            quality-=5;
            // Quality never drops below 0; once it reaches 0 the loop stops even if the result is
            // still too large, so there are at most 20 extra compressions.
            quality = Math.max(0, quality);
            bm.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            if (quality==0){
                break;
            }
        }
        // Recycling happens after the last compress; the caller must not draw the bitmap
        // afterwards.
        if(recycle){
            bm.recycle();
        }
        File file = new File(filePath);
        boolean fileSaved = false;
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file.getPath());
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);
            bufferedOutputStream.write(bos.toByteArray());
            bufferedOutputStream.flush();
            // The result becomes true only after the write and flush both succeed; every exception
            // path leaves it false.
            fileSaved = true;
        } catch (FileNotFoundException e) {
            // Raised when the file cannot be opened, such as when its folder is missing; the
            // method then returns false.
            WeloveLog.e("", e);
        } catch (IOException e) {
            WeloveLog.e("", e);
            fileSaved = false;
        } finally {
            try {
                // Closing a ByteArrayOutputStream has no effect, so only the file stream close
                // matters here.
                if (bos != null) bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (outputStream != null) {
                    // Closing the file stream after the flush above keeps the written bytes in the
                    // file.
                    outputStream.close();

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileSaved;
    }

    public void setLoading(boolean loading){
        // The flag is stored and then the dialog is shown or dismissed to match it.
        this.loading = loading;
        if(loading){
            showLoading();
        }else{
            hideLoading();
        }
    }

    private void uploadCover(final String path) {
        // Connect timeout of 10 and response timeout of 60 for this single cover upload.
        UploadConfig config = new UploadConfig.Builder().withConnectTimeout(10).withResponseTimeout(60).build();
        PhotoUploadManager photoUploadManager = new PhotoUploadManager(config);
        // The saved file's path is the user tag that the upload callbacks receive back.
        photoUploadManager.setUserTag(path);

        UploadListener listener = new UploadListener() {
            @Override
            public void uploadSucceed(final String key, long photoId, int width, int height, String smallUrl, String mediumUrl,
                                      String originUrl, String blurUrl, String middleBlurUrl, Object userTag)
            {
                // Reports the upload success before the server is told about the new cover.
                KibanaUtil.reportPhotoUploadData("app","photo_upload","cover_background",KibanaUtil.UPLOAD_SUCCESS,KibanaUtil.UPLOAD_SUCCESS);

                String actionUrl = "/v5/space/cover";
                // The uploaded photo's id is what the cover endpoint receives.
                SpaceCoverSend request = new SpaceCoverSend(actionUrl);
                request.setPhotoId(photoId);
                NetworkClient.getInstance(getActivity()).sendRequest(request, SpaceCoverReceive.class, new NetworkClient.HttpCallback()
                {
                    @Override
                    public void onHttpRequestSuccess(BaseReceive receive) {

                        // The cover URL from the server is stored in UserSpaceData and also under
                        // the upload key in UserLocalSettings before the preview is refreshed.
                        setLoading(false);
                        SpaceCoverReceive coverReceive = (SpaceCoverReceive) receive;
                        // user center 's cover changed
                        UserSpaceData.getInstance().setSpaceCoverUrl(coverReceive.getCoverUrl());
                        UserLocalSettings.getInstance().putStringByName(key, coverReceive.getCoverUrl());
                        ResourceUtil.showMsg(R.string.str_timeline_change_cover_succeed);
                        refreshCover();
                        tvToolbarOk.setEnabled(true);
                        tvToolbarOk.setAlpha(1f);
                    }

                    @Override
                    public void onHttpRequestFailed(RequestInfo requestInfo) {
                        setLoading(false);

                        // Builds a chain of error handlers, network then kick-out then a message
                        // prefixed with the cover-failed string, and hands the failure to the
                        // first one.
                        NetworkErrorHandler networkErrorHandler = new NetworkErrorHandler();
                        KickOutErrorHandler kickOutErrorHandler = new KickOutErrorHandler(getActivity());
                        MessagePrefixErrorHandler messageErrorHandler = new MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.str_timeline_change_cover_failed));
                        networkErrorHandler.setNextHandler(kickOutErrorHandler);
                        kickOutErrorHandler.setNextHandler(messageErrorHandler);
                        networkErrorHandler.handle(requestInfo);
                        // The button is enabled again on every result, success or failure, so the
                        // user can retry.
                        tvToolbarOk.setEnabled(true);
                        tvToolbarOk.setAlpha(1f);
                    }
                });
            }

            @Override
            public void uploadFailed(String message, Object userTag) {
                KibanaUtil.reportPhotoUploadData("app","photo_upload","cover_background",KibanaUtil.UPLOAD_ERR,message);
                WeloveLog.debug("uploadFailed : "+ message);
                // Ends loading and shows the failure reason appended to the cover-failed text.
                setLoading(false);
                ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_timeline_change_cover_failed)+": "+message);
                tvToolbarOk.setEnabled(true);
                tvToolbarOk.setAlpha(1f);
            }

            @Override
            public void progress(String filePath, double percent, Object userTag) {

            }
        };
        // Starts the upload of the saved file under the "space_cover" tag; the results come back
        // through the listener above.
        photoUploadManager.uploadPhotoToAlbum(-3L, path, null, 0, "space_cover", listener, false);
    }

    private void refreshCover() {
        // Reads the local cover path and the server URL that were stored just before this runs.
        String localPath = UserSpaceData.getInstance().getSpaceCoverPath();
        String url = UserSpaceData.getInstance().getSpaceCoverUrl();
        if(WeloveLog.isLogEnabled())
        {
            WeloveLog.d("refreshCover coverUrl is "+url +" , coverPath is : "+ localPath);
        }

        // The local file is shown at once; when the URL is non-empty, the URL load below then
        // replaces it in the same view.
        if(!TextUtils.isEmpty(localPath)) {
            ImageLoader.with(getActivity()).load("file://" + localPath).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(ivAlbumEditPreview);
        }
        //加载本地封面
        if (url == null || "".equals(url)){
            if(WeloveLog.isLogEnabled())
            {
                WeloveLog.d("use default cover");
            }
            if(!TextUtils.isEmpty(localPath)){

                ImageLoader.with(getActivity()).load("file://" + localPath).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(ivAlbumEditPreview);
                // if null default image
            }else {
                ivAlbumEditPreview.setImageResource(R.drawable.bg_cover_default);
            }
        }else {
            if(WeloveLog.isLogEnabled())
            {
                WeloveLog.d("use custom cover");
            }
            //加载自定义封面
            ImageLoader.with(getActivity()).load(url).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(ivAlbumEditPreview);
        }


        ((MainCoverActivity)getActivity()).setCurrentItem(0);
    }

    private void createProgressDialog() {
        // Not cancelable, so the user cannot dismiss it while a save or upload is running; only
        // setLoading(false) closes it.
        progressDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(getActivity())
                .setMessage(ResourceUtil.getStr(R.string.album_update_photo))
                .setCancelable(false)
                .build();
    }
}
