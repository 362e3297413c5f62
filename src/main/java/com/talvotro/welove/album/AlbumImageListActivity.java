/*
 * Loads an album's photos page by page and shows them as date sections in a three-column grid.
 * onCreate reads the intent extras, wires the views, then calls loadPhotos. Each server reply goes
 * through onPhotosLoaded into the shared photos list, and refreshGroups rebuilds photoGroups from
 * that list and hands them to the adapter. A loading flag lets only one request run at a time, and
 * the last photo in the list is the cursor for the next page. Child screens report back through
 * onActivityResult, which reloads from the start, drops deleted photos locally or passes an album
 * deletion on.
 */
package com.talvotro.welove.album;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.album.recommend.SectionSpanSizeLookup;
import com.talvotro.welove.model.receive.album.Photo;
import com.talvotro.welove.rxapi.album.requset.AlbumImageListReq;
import com.talvotro.welove.rxapi.album.response.AlbumImageListResult;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.views.loading.WeloveLoadingView;
import com.talvotro.welove.views.text.DrawableTextView;
import com.talvotro.welove.views.xrecyclerview.AlbumRecyclerView;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import butterknife.ButterKnife;

/**
 * 相册详情：封面与相册信息在可折叠的标题栏里，下面按日期分组显示照片，上拉加载更早的照片。
 * 右上角菜单可编辑相册、换封面、管理照片；右下角按钮上传照片；点照片进大图浏览。
 * 相册 id 来自 "album_id"，从推送或惊喜记录进来时来自 "push_object_id"（"isPushToPage" 为 true）。
 * 相册有变化（上传、删除、编辑）时以 RESULT_OK 返回。
 */
public class AlbumImageListActivity extends ScreenLockBaseActivity implements PhotoSelectListener, WeloveLoadingView.LoadingViewListener {

    /**
     * Page size sent to the server. A reply with fewer photos than this ends paging, so asking for
     * 60 and getting 45 turns load-more off.
     */
    private static final int PAGE_COUNT = 60;
    private static final int REQUEST_CODE_UPLOAD = 101;
    private static final int REQUEST_CODE_EDIT = 102;
    private static final int REQUEST_CODE_MANAGE = 103;
    private static final int REQUEST_CODE_GALLERY = 104;
    private static final int REQUEST_CODE_COVER = 105;

    /**
     * setupViews dereferences these view fields, so they must already be bound when it runs;
     * onCreate calls ButterKnife.bind before it.
     */
    ImageView blurredView;
    TextView albumName;
    TextView albumTimeCount;
    TextView tvAlbumContent;
    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbarLayout;
    AppBarLayout appbar;
    AlbumRecyclerView imageRecyclerView;
    CoordinatorLayout coordinatorLayout;
    View positionView;
    ImageView fabUploadPhoto;
    WeloveLoadingView weloveLoadingView;
    ImageView ivPreviewFullscreen;
    FrameLayout content;
    RelativeLayout rlOldAlbum;
    ImageView abBackView;
    RelativeLayout rlBackLayout;
    TextView tvTitle;
    RelativeLayout rlOperate;
    RelativeLayout toolbarLayout;
    DrawableTextView tvUpLoad;
    RelativeLayout rlNewAlbum;
    LinearLayout editAlbumBtn;
    LinearLayout editCoverBtn;
    LinearLayout editPhotosBtn;
    ImageView operationsMenuArrow;
    RelativeLayout operationsMenu;
    ImageView ivEmpty;
    TextView tvEmptyTitle;
    TextView tvEmptySubtitle;

    /**
     * Album state comes from the intent extras. name and desc may be null and are guarded where
     * they are first shown.
     */
    private long albumId;
    private int albumType;
    private int themeId;
    private int coverFlag;
    private String name;
    private String desc;
    private String coverPhoto;
    private long albumTime;
    /**
     * Set only on the push path, for a negative album id. It hides the menu, the upload button and
     * the grid's add button, and makes onAddImage do nothing.
     */
    private boolean readOnly;

    /**
     * Every loaded photo in server order. The last element is the paging cursor, and photoGroups
     * is always rebuilt from this list.
     */
    private final List<Photo> photos = new ArrayList<>();
    private final List<PhotoGroup> photoGroups = new ArrayList<>();
    private AlbumListAdapter adapter;
    /**
     * True while a request is in flight. Both the success path and the error path clear it; if
     * either did not, every later load would be skipped.
     */
    private boolean loading;
    /**
     * Set by any RESULT_OK child result, so that leaving returns RESULT_OK to the caller.
     */
    private boolean changed;

    /**
     * 同一天的照片：日期文字和照片。
     */
    public static class PhotoGroup implements Serializable {
        private final String dateLabel;
        private final List<Photo> photos = new ArrayList<>();

        public PhotoGroup(String dateLabel) {
            this.dateLabel = dateLabel;
        }

        public String getDateLabel() {
            return dateLabel;
        }

        public List<Photo> getPhotos() {
            return photos;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talvotro.qqsweet.R.layout.album_image_list_layout);
        ButterKnife.bind(this);
        // Extras must be read before setupViews, which shows the name, the cover and the readOnly
        // state.
        readExtras(getIntent());
        setupViews();
        loadPhotos(true);
    }

    private void readExtras(Intent intent) {
        if (intent.getBooleanExtra("isPushToPage", false)) {
            albumId = intent.getLongExtra("push_object_id", 0);
            // 惊喜记录等系统相册（id 为负）不能编辑、上传
            readOnly = albumId < 0;
        } else {
            // On this path readOnly keeps its default of false, whatever the sign of the id.
            albumId = intent.getLongExtra("album_id", 0);
        }
        albumType = intent.getIntExtra("album_type", 0);
        // Theme and cover flag fall back to AlbumEditActivity's defaults and are only passed on to
        // the edit screen.
        themeId = intent.getIntExtra("album_theme_id", AlbumEditActivity.DEFAULT_THEME_ID);
        coverFlag = intent.getIntExtra("album_cover_flag", AlbumEditActivity.DEFAULT_COVER_FLAG);
        name = intent.getStringExtra("album_name");
        coverPhoto = intent.getStringExtra("album_cover_photo");
        desc = intent.getStringExtra("album_desc");
        albumTime = intent.getLongExtra("album_time", 0);
    }

    private void setupViews() {
        setSupportActionBar(toolbar);
        albumName.setText(name == null ? "" : name);
        tvTitle.setText(name == null ? "" : name);
        showCover(coverPhoto);
        updateCount();

        rlBackLayout.setOnClickListener(v -> onBackPressed());
        rlOperate.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        fabUploadPhoto.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        rlOperate.setOnClickListener(v -> toggleOperationsMenu());
        operationsMenu.setOnClickListener(v -> operationsMenu.setVisibility(View.GONE));
        editAlbumBtn.setOnClickListener(v -> openEditAlbum());
        editCoverBtn.setOnClickListener(v -> openChangeCover());
        editPhotosBtn.setOnClickListener(v -> openManagePhotos());
        fabUploadPhoto.setOnClickListener(v -> onAddImage());
        tvUpLoad.setText("上传照片");
        tvUpLoad.setOnClickListener(v -> onAddImage());
        weloveLoadingView.setListener(this);

        // 标题栏收起后显示标题
        appbar.addOnOffsetChangedListener((bar, offset) -> {
            float range = bar.getTotalScrollRange();
            // offset runs from 0 when expanded to -range when collapsed. With a range of 300, an
            // offset of -150 gives alpha 0.5; a range of zero or less is checked first so there is
            // no division by zero.
            tvTitle.setAlpha(range <= 0 ? 0 : Math.min(1f, -offset / range));
        });

        adapter = new AlbumListAdapter(this, true);
        adapter.setListener(this);
        adapter.setAddButtonVisible(!readOnly);
        // Three columns; SectionSpanSizeLookup decides how many spans each adapter item takes.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new SectionSpanSizeLookup(adapter, layoutManager));
        imageRecyclerView.setLayoutManager(layoutManager);
        imageRecyclerView.setLoadingMoreEnabled(true);
        imageRecyclerView.setAdapter(adapter);
        // Pull-to-refresh restarts from the newest page, and load-more continues from the last
        // loaded photo.
        imageRecyclerView.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadPhotos(true);
            }

            @Override
            public void onLoadMore() {
                loadPhotos(false);
            }
        });
    }

    private void showCover(String url) {
        // A null or empty url leaves the current cover in place.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().load(url).into(blurredView);
        }
    }

    private void updateCount() {
        // The date prefix appears only for a positive album time: a formatted date, two spaces,
        // then the count followed by 张. The count is the number of photos loaded so far, not an
        // album total.
        String time = albumTime > 0 ? DateUtil.formatTime(albumTime, 6, TimeZoneUtil.getClientTimeZone()) + "  " : "";
        albumTimeCount.setText(time + photos.size() + "张");
        tvAlbumContent.setText(desc == null ? "" : desc);
    }

    /**
     * @param fromStart true 时从最新的一页重新加载
     */
    private void loadPhotos(final boolean fromStart) {
        // Drops the call while another request runs, so a refresh during a load-more is ignored
        // rather than queued.
        if (loading) {
            return;
        }
        loading = true;
        // The full-screen loading view appears only when there is nothing to show yet; a refresh
        // over existing photos relies on the list's own indicator.
        if (fromStart && photos.isEmpty()) {
            weloveLoadingView.setVisibility(View.VISIBLE);
            weloveLoadingView.showLoading();
        }
        long endTime = 0;
        long lastPhotoId = 0;
        // The cursor is the add time and id of the last loaded photo. A start-over request sends
        // an end time of 0 and no photo id.
        if (!fromStart && !photos.isEmpty()) {
            Photo last = photos.get(photos.size() - 1);
            endTime = last.getAddTime();
            lastPhotoId = last.getPhotoId();
        }
        AlbumImageListReq req = new AlbumImageListReq(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                onPhotosLoaded(fromStart, (AlbumImageListResult) result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Both list indicators are stopped because this handler serves refresh and
                // load-more alike.
                loading = false;
                imageRecyclerView.loadMoreComplete();
                imageRecyclerView.refreshComplete();
                weloveLoadingView.hideLoading();
                // The error screen replaces the content only when nothing is loaded; otherwise the
                // photos stay and only the handlers below react.
                if (photos.isEmpty()) {
                    weloveLoadingView.setVisibility(View.VISIBLE);
                    weloveLoadingView.showError(false, com.talvotro.welove.R.string.request_error);
                }
                // The error goes to the account handler first, which has the toast handler as its
                // next link.
                ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                AccountErrorHandler accountErrorHandler = new AccountErrorHandler(AlbumImageListActivity.this);
                ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(com.talvotro.welove.R.string.request_error));
                errorDispatcher.setErrorHandler(accountErrorHandler);
                accountErrorHandler.setNextHandler(toastErrorHandler);
                errorDispatcher.dispatchError(e);
            }
        }, this);
        req.setAlbumId(albumId);
        req.setEndTime(endTime);
        req.setCount(PAGE_COUNT);
        // The last photo id is sent only when it is positive.
        if (lastPhotoId > 0) {
            req.setLastPhotoId(lastPhotoId);
        }
        // Album details are asked for only with the first page; onPhotosLoaded takes only the
        // cover from the reply.
        req.setNeedAlbumDetail(fromStart ? 1 : 0);
        RequestExecutor.getInstance().submit(req);
    }

    private void onPhotosLoaded(boolean fromStart, AlbumImageListResult result) {
        loading = false;
        weloveLoadingView.hideLoading();
        weloveLoadingView.setVisibility(View.GONE);
        imageRecyclerView.loadMoreComplete();
        imageRecyclerView.refreshComplete();
        // The old list is cleared only once the reply has arrived, so photos stay on screen during
        // a refresh and are replaced in one step.
        if (fromStart) {
            photos.clear();
            // The cover is kept unless the reply carries a non-empty one.
            if (!TextUtils.isEmpty(result.getCoverPhoto())) {
                coverPhoto = result.getCoverPhoto();
                showCover(coverPhoto);
            }
        }
        List<Photo> page = result.getPhotos();
        if (page != null && !page.isEmpty()) {
            photos.addAll(page);
        }
        // A null or short page marks the end. Exactly 60 photos keep load-more on even if none
        // remain; the next request then returns an empty page.
        imageRecyclerView.setNoMore(page == null || page.size() < PAGE_COUNT);
        refreshGroups();
    }

    /** 按添加日期把照片分组，新的在前。 */
    private void refreshGroups() {
        photoGroups.clear();
        PhotoGroup current = null;
        // Photos are grouped in list order without sorting. A new group starts whenever the date
        // label differs from the previous photo's, so a date that comes back later gets a second
        // group.
        for (Photo photo : photos) {
            String label = DateUtil.formatTime(new Date(photo.getAddTime()), 6, TimeZoneUtil.getClientTimeZone());
            if (current == null || !current.getDateLabel().equals(label)) {
                current = new PhotoGroup(label);
                photoGroups.add(current);
            }
            current.getPhotos().add(photo);
        }
        // The adapter gets the same list object each time, rebuilt in place.
        adapter.setPhotoGroups(photoGroups);
        boolean empty = photos.isEmpty();
        imageRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The empty state shows the upload prompt for editable albums and the other layout for
        // read-only ones.
        rlNewAlbum.setVisibility(empty && !readOnly ? View.VISIBLE : View.GONE);
        rlOldAlbum.setVisibility(empty && readOnly ? View.VISIBLE : View.GONE);
        updateCount();
    }

    private void toggleOperationsMenu() {
        operationsMenu.setVisibility(operationsMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void openEditAlbum() {
        operationsMenu.setVisibility(View.GONE);
        Intent intent = new Intent(this, AlbumEditActivity.class);
        intent.putExtra(AlbumEditActivity.TYPE, AlbumEditActivity.TYPE_EDIT);
        intent.putExtra(AlbumEditActivity.ALBUM_TYPE, albumType);
        intent.putExtra(AlbumEditActivity.ALBUM_ID, albumId);
        intent.putExtra(AlbumEditActivity.ALBUM_NAME, name);
        intent.putExtra(AlbumEditActivity.ALBUM_DESC, desc);
        // The count passed is the number of loaded photos, which can be less than the album's
        // total while pages remain.
        intent.putExtra(AlbumEditActivity.ALBUM_ITEM_COUNT, photos.size());
        intent.putExtra(AlbumEditActivity.ALBUM_TIME, albumTime);
        intent.putExtra(AlbumEditActivity.ALBUM_COVER_FLAG, coverFlag);
        intent.putExtra(AlbumEditActivity.ALBUM_COVER_PHOTO, coverPhoto);
        intent.putExtra(AlbumEditActivity.ALBUM_THEME_ID, themeId);
        startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    private void openChangeCover() {
        operationsMenu.setVisibility(View.GONE);
        Intent intent = new Intent(this, AlbumImageChooseActivity.class);
        intent.putExtra(AlbumEditActivity.ALBUM_ID, albumId);
        startActivityForResult(intent, REQUEST_CODE_COVER);
    }

    private void openManagePhotos() {
        operationsMenu.setVisibility(View.GONE);
        Intent intent = new Intent(this, AlbumManageImageActivity.class);
        intent.putExtra(AlbumManageImageActivity.ALBUM_ID, albumId);
        intent.putExtra(AlbumManageImageActivity.ALBUM_ITEM_COUNT, photos.size());
        startActivityForResult(intent, REQUEST_CODE_MANAGE);
    }

    @Override
    public void onAddImage() {
        if (readOnly) {
            return;
        }
        Intent intent = new Intent(this, AlbumLocalImageUploadActivity.class);
        intent.putExtra(AlbumLocalImageUploadActivity.ALBUM_ID, albumId);
        intent.putExtra(AlbumLocalImageUploadActivity.ALBUM_NAME, name);
        startActivityForResult(intent, REQUEST_CODE_UPLOAD);
    }

    @Override
    public void onItemClick(ImageView imageView, Photo photo) {
        // indexOf gives -1 when the photo is not in the list; both launches clamp that to 0.
        int position = photos.indexOf(photo);
        // 照片用相册的大图浏览，视频才进播放页
        if (TextUtils.isEmpty(photo.getVideoUrl())) {
            // A new ArrayList is built because the launchers take an ArrayList, while the photos
            // field is declared only as a List.
            AlbumImagePageIndicatorActivityV2.launch(this, new ArrayList<>(photos), Math.max(0, position), albumId);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(AlbumGalleryActivity.INTENT_EXTRA_VIDEO, new ArrayList<>(photos));
        bundle.putSerializable(AlbumGalleryActivity.INTENT_EXTRA_POSITION, Math.max(0, position));
        bundle.putSerializable(AlbumGalleryActivity.INTENT_EXTRA_ALBUM_ID, albumId);
        AlbumGalleryActivity.Companion.start(this, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Any successful child result counts as a change, even an edit with no visible difference.
        changed = true;
        if (requestCode == REQUEST_CODE_EDIT && data != null) {
            int resultType = data.getIntExtra(AlbumEditActivity.ALBUM_RESULT_TYPE, AlbumEditActivity.RESULT_TYPE_NONE);
            // An album deletion is passed on with the child's data, and this screen closes at
            // once, skipping the reload.
            if (resultType == AlbumEditActivity.RESULT_TYPE_DELETE) {
                setResult(RESULT_OK, data);
                finish();
                return;
            }
            // name and desc change only when the editor returns them; the reload below then
            // refreshes the photos and the cover.
            if (data.hasExtra(AlbumEditActivity.ALBUM_NAME)) {
                name = data.getStringExtra(AlbumEditActivity.ALBUM_NAME);
                albumName.setText(name);
                tvTitle.setText(name);
            }
            if (data.hasExtra(AlbumEditActivity.ALBUM_DESC)) {
                desc = data.getStringExtra(AlbumEditActivity.ALBUM_DESC);
            }
            loadPhotos(true);
        } else if (requestCode == REQUEST_CODE_GALLERY && data != null) {
            removePhotos(data.getStringExtra(AlbumGalleryActivity.DELETED_PHOTO_IDS));
        } else {
            // Upload, manage and cover results, and an edit result without data, all reload from
            // the first page.
            loadPhotos(true);
        }
    }

    private void removePhotos(String deletedIds) {
        // Null or empty means nothing was deleted.
        if (TextUtils.isEmpty(deletedIds)) {
            return;
        }
        Set<Long> ids = new HashSet<>();
        // Ids are comma separated: for example "12, 34,x" gives 12 and 34. Tokens that do not
        // parse are skipped.
        for (String id : deletedIds.split(",")) {
            try {
                ids.add(Long.parseLong(id.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        // Iterator.remove is used because removing from the list inside a for-each loop would
        // throw ConcurrentModificationException.
        Iterator<Photo> iterator = photos.iterator();
        while (iterator.hasNext()) {
            if (ids.contains(iterator.next().getPhotoId())) {
                iterator.remove();
            }
        }
        refreshGroups();
    }

    @Override
    public void onBackPressed() {
        // A first back press only closes an open menu.
        if (operationsMenu != null && operationsMenu.getVisibility() == View.VISIBLE) {
            operationsMenu.setVisibility(View.GONE);
            return;
        }
        // RESULT_OK is set before the screen finishes, so the caller sees it.
        if (changed) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onClickReload() {
        loadPhotos(true);
    }

    @Override
    public void onClickPublish() {
        onAddImage();
    }

    @Override
    public void showContent() {
        weloveLoadingView.setVisibility(View.GONE);
    }
}
