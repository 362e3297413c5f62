/*
 * Shows the photos and videos of one album in a three-column grid, where the user ticks items and
 * then moves, deletes or saves them. Pages of 30 photos are fetched from the server and appended
 * to photos, which the adapter shares. Taps toggle ids in selectedPhotoIds, and refreshBtnState
 * enables the three actions while that list is non-empty. Delete and move send the comma-joined
 * ids to the server and drop those photos locally on success. Download runs one task per item and
 * shows a single summary once all have ended. Move results go into resultIntent, which is returned
 * when the screen closes by back or home.
 */
package com.talvotro.welove.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.emotion.tools.VideoDownloader;
import com.talvotro.welove.model.receive.album.Photo;
import com.talvotro.welove.rxapi.album.requset.AlbumImageListReq;
import com.talvotro.welove.rxapi.album.requset.AlbumPhotoDeleteReq;
import com.talvotro.welove.rxapi.album.requset.AlbumPhotoMoveReq;
import com.talvotro.welove.rxapi.album.response.AlbumImageListResult;
import com.talvotro.welove.rxapi.album.response.AlbumPhotoDeleteResult;
import com.talvotro.welove.rxapi.album.response.AlbumPhotoMoveResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.image.GifImageView;
import com.talvotro.welove.views.imagePicker.helper.CameraPathHolder;
import com.talvotro.welove.views.loading.SimpleProgressDialog;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 管理相册
 *
 */
public class AlbumManageImageActivity extends ScreenLockBaseActivity implements SimpleConfirmDialogFragment.ConfirmListener {

    /**
     * These are intent extra keys. ALBUM_ID is read when the screen opens, and the other two are
     * put into resultIntent after a successful move.
     */
    public static final String ALBUM_ID = "album_id";
    public static final String MOVED_PHOTO_IDS = "moved_photo_ids";
    public static final String ALBUM_ITEM_COUNT = "album_photo_count";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.image_recycler_view)
    WeloveXRecyclerView imageRecyclerView;
    @BindView(R.id.rl_move)
    RelativeLayout rlMove;
    @BindView(R.id.iv_move)
    ImageView ivMove;
    @BindView(R.id.tv_move)
    TextView tvMove;
    @BindView(R.id.rl_delete)
    RelativeLayout rlDelete;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.rl_download)
    RelativeLayout rlDownload;
    @BindView(R.id.iv_download)
    ImageView ivDownload;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.iv_hide)
    ImageView ivHide;
    /**
     * This is the album being managed, taken from the ALBUM_ID extra, and it is 0 when the extra
     * is absent. It is the source album for moves and the album for deletes and page loads.
     */
    private long albumId;
    /**
     * setResult receives this through finishWithResult, so a caller sees the move extras only if a
     * move succeeded before the screen closed.
     */
    private Intent resultIntent = new Intent();
    private boolean initialFlag = true;
    /**
     * Holds the id of the last photo of the newest page. It stays 0 until a page arrives, and
     * loadPhotos sends it only when it is above 0.
     */
    private long lastPhotoId;
    /**
     * Holds every loaded photo in display order. After refreshAdapter the adapter holds this same
     * list, so removing items here changes what the grid shows.
     */
    private List<Photo> photos = new ArrayList<>();
    /**
     * Holds the ids the user has ticked. A tap adds an id only when it is absent, so each id
     * appears at most once.
     */
    private List<Long> selectedPhotoIds = new ArrayList<>();
    private SimpleProgressDialog loadingDialog;
    private SimpleConfirmDialogFragment confirmDialog;
    private AlbumManageImageAdapter adapter;
    /**
     * Written from several download threads while holding the activity's lock; finishedCount
     * counts every item of the batch that has ended, whether it succeeded or not.
     */
    private int downloadedCount = 0;
    private int finishedCount = 0;
    /**
     * Side of one square cell in pixels, set in onCreate and read by every new holder.
     */
    private int itemSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumId = getIntent().getLongExtra(ALBUM_ID, 0);
        setContentView(R.layout.album_manage_image_layout);
        ButterKnife.bind(this);
        setupToolbar();
        initComponent();
        // The decoration adds 12 px of horizontal offset per row (0+4, 2+2 and 4+0 across the
        // three columns), so each cell gets a third of what is left. A 1080 px wide screen gives
        // (1080 - 12) / 3 = 356.
        itemSize = (CameraPathHolder.getInstance(this).getScreenWidth() - 12) / 3;
        rlMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 100 is the one onActivityResult checks. The chooser is told to
                // leave out the current album.
                Intent intent = new Intent(AlbumManageImageActivity.this, AlbumChooseActivity.class);
                intent.putExtra("exclude_album_id", albumId);
                startActivityForResult(intent, 100);
            }
        });

        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title states how many photos will go. The delete itself runs in onConfirm
                // once the user agrees.
                confirmDialog = new SimpleConfirmDialogFragment();
                confirmDialog.setTitle(String.format(ResourceUtil.getStr(R.string.sure_delete_n_photo), selectedPhotoIds.size()));
                confirmDialog.setListener(AlbumManageImageActivity.this);
                confirmDialog.showDialog(getSupportFragmentManager());
            }
        });

        rlDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counters are reset here, on the UI thread, before any task of the new batch
                // can report.
                downloadedCount = 0;
                finishedCount = 0;
                // Selected photos are gathered in grid order, not tap order, by matching each
                // loaded photo against every selected id.
                final List<Photo> selected = new ArrayList<>();
                for (int i = 0; i < photos.size(); i++) {
                    for (Long id : selectedPhotoIds) {
                        if (id.longValue() == photos.get(i).getPhotoId()) {
                            selected.add(photos.get(i));
                        }
                    }
                }
                // count is the batch total that onDownloadFinished waits for. If nothing matched,
                // no task starts and no summary appears.
                final int count = selected.size();
                for (int i = 0; i < count; i++) {
                    // Items without a video URL are treated as images, and each gets its own
                    // thread so the file lookup and copy run off the UI thread.
                    if (TextUtils.isEmpty(selected.get(i).getVideoUrl())) {
                        // position is copied into a final local so each runnable reads its own
                        // iteration's index.
                        final int position = i;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String path = ImageUtil.getImagePath(selected.get(position).getLargeUrl(), ivHide.getContext());
                                // A null path counts as a failed item, so the batch can still
                                // reach its total.
                                if (path == null) {
                                    onDownloadFinished(false, count);
                                    return;
                                }
                                // The copy is named after the photo id and flagged as a GIF when
                                // the large URL contains "_GIF".
                                File file = ImageUtil.copy(new File(path), selected.get(position).getPhotoId() + "",
                                        selected.get(position).getLargeUrl().contains("_GIF"));
                                // Only a file that exists is passed to the media scanner.
                                if (file.exists()) {
                                    ImageUtil.scanFile(getApplicationContext(), file.toString());
                                }
                                // The summary is shown once every selected item has finished.
                                onDownloadFinished(file.exists(), count);
                            }
                        }).start();
                        // Image items skip the video branch below.
                        continue;
                    }

                    Photo photo = selected.get(i);
                    // Makes sure the folder named by the welove_album string exists in external
                    // storage. mkdir creates only that one level.
                    File dir = new File(Environment.getExternalStorageDirectory(), ResourceUtil.getStr(R.string.welove_album));
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // The downloader receives the relative folder "/videos/<current user id>".
                    String filePath = File.separator + "videos" + File.separator + UserSpaceData.getInstance().getCurUserId();
                    String saveFileName = photo.getPhotoId() + "";
                    // The download is written under a "__"-prefixed ".temp" name and saved as
                    // "<photoId>.mp4". Only a failure shows a message; both outcomes count
                    // towards the batch summary.
                    final String tempFileName = "__" + saveFileName;
                    VideoDownloader downloader = new VideoDownloader(AppContextHolder.getInstance().getContext(), filePath, saveFileName, ".mp4",
                            tempFileName, ".temp", new VideoDownloader.OnDownloadListener() {
                        @Override
                        public void downloadSucceed(String fileRealPathAndName, Context context, Object obj) {
                            onDownloadFinished(true, count);
                        }

                        @Override
                        public void onDownloadFailed(String msg, Context context, Object obj) {
                            ResourceUtil.showMsg(msg);
                            onDownloadFinished(false, count);
                        }

                        @Override
                        public void onDownloading(int progress, int downloadSize, Object obj) {
                        }
                    });
                    // Starts the video download, and its listener reports through
                    // onDownloadFinished just as the image threads do.
                    downloader.downloadVideo(photo.getVideoUrl());
                }
            }
        });
        // The actions start disabled because nothing is selected yet.
        refreshBtnState();
    }

    @Override
    public void onConfirm(Object data, int requestCode) {
        // Joins the selected ids with commas and no trailing separator, so [5, 9] gives "5,9".
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < selectedPhotoIds.size(); i++) {
            if (i == 0) {
                ids.append(selectedPhotoIds.get(i));
            } else {
                ids.append("," + String.valueOf(selectedPhotoIds.get(i)));
            }
        }
        AlbumPhotoDeleteReq albumPhotoDeleteReq = new AlbumPhotoDeleteReq(new ApiSubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
                // Errors go to an account handler, which is chained to a toast handler that shows
                // the request_error text.
                ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                AccountErrorHandler accountErrorHandler = new AccountErrorHandler(AlbumManageImageActivity.this);
                ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.request_error));
                errorDispatcher.setErrorHandler(accountErrorHandler);
                accountErrorHandler.setNextHandler(toastErrorHandler);
                errorDispatcher.dispatchError(e);
            }

            @Override
            public void onNext(Object result) {
                handleResult((AlbumPhotoDeleteResult) result);
            }

            public void handleResult(AlbumPhotoDeleteResult result) {
                hideLoading();
                // Removes every deleted photo from the shared list before notifying the adapter.
                // The selection is cleared only after this, because the loop reads it.
                Iterator<Photo> photoIterator = photos.iterator();
                while (photoIterator.hasNext()) {
                    if (selectedPhotoIds.contains(photoIterator.next().getPhotoId())) {
                        photoIterator.remove();
                    }
                }
                adapter.notifyDataSetChanged();
                selectedPhotoIds.clear();
                refreshBtnState();
            }
        }, this);
        albumPhotoDeleteReq.setAlbumId(albumId);
        albumPhotoDeleteReq.setPhotoIds(ids.toString());
        RequestExecutor.getInstance().submit(albumPhotoDeleteReq);
        // The loading dialog opens after the request is submitted and is closed by either
        // callback.
        showLoading(ResourceUtil.getStr(R.string.str_loading));
    }

    @Override
    public void onCancel(Object data, int requestCode) {
        confirmDialog.dismiss();
    }

    private void setupToolbar() {
        if (toolbar != null) {
            tvTitle.setText(R.string.album_operations_edit_photos);
            // The back row is wired only when the toolbar was bound. It goes through
            // onBackPressed, so it also returns the result.
            rlBack.setOnClickListener(view -> onBackClicked(view));
        }
    }

    private void onBackClicked(View view) {
        this.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home button returns resultIntent too, and the call to super still runs afterwards.
        if (itemId == android.R.id.home) {
            finishWithResult();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // setResult must run before the activity finishes, or the caller would not receive
        // resultIntent.
        finishWithResult();
        super.onBackPressed();
    }

    public void initComponent() {
        // The grid has three columns, with cell size taken from itemSize and gaps from
        // GridSpacingItemDecoration.
        GridLayoutManager layoutManager = new GridLayoutManager(imageRecyclerView.getContext(), 3);
        imageRecyclerView.setLayoutManager(layoutManager);
        adapter = new AlbumManageImageAdapter();
        imageRecyclerView.setAdapter(adapter);
        imageRecyclerView.addItemDecoration(new GridSpacingItemDecoration(6));
        imageRecyclerView.setLoadingMoreProgressStyle(7);
        imageRecyclerView.setLoadingMoreEnabled(true);
        // Only load-more paging is used. Pull-to-refresh stays off, so onRefresh does nothing.
        imageRecyclerView.setPullRefreshEnabled(false);
        imageRecyclerView.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // Requests the next page: 30 items older than the last loaded photo's add time,
                // with lastPhotoId passed along. Progress shows in the list footer instead of the
                // dialog.
                loadPhotos(albumId, photos.get(photos.size() - 1).getAddTime(), 30, lastPhotoId, false);
            }

            @Override
            public void onRefresh() {
            }
        });
        // Requests the first page: 30 items up to the current time, with the blocking loading
        // dialog.
        loadPhotos(albumId, System.currentTimeMillis(), 30, lastPhotoId, true);
    }

    public class AlbumManageImageAdapter extends RecyclerView.Adapter {

        /**
         * Null until refreshAdapter first runs, and getItemCount reports 0 until then.
         */
        private List<Photo> photos;
        /**
         * One listener serves every cell. It reads the photo id and tick view from the tags set at
         * bind time.
         */
        private final ItemClickListener clickListener = new ItemClickListener();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AlbumManageHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.album_manage_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof AlbumManageHolder) {
                AlbumManageHolder albumManageHolder = (AlbumManageHolder) holder;
                if (photos != null) {
                    Photo photo = photos.get(position);
                    // The URL is given to the GifImageView and then loaded through ImageLoader,
                    // which uses the same placeholder colour while loading and on error.
                    albumManageHolder.ivAlbumImage.setImageUrl(photo.getMainUrl());
                    ImageLoader.getInstance().load(photo.getMainUrl()).centerCrop().placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(albumManageHolder.ivAlbumImage);
                    albumManageHolder.itemView.setOnClickListener(clickListener);
                    // Every rebind draws the mark that matches selectedPhotoIds.
                    albumManageHolder.imageChoose.setImageResource(selectedPhotoIds.contains(photo.getPhotoId())
                            ? R.drawable.icon_image_pick_selected : R.drawable.icon_image_pick_default);
                    // These tags let the shared click listener find this cell's photo id and tick
                    // view without knowing its position.
                    albumManageHolder.itemView.setTag(R.id.album_photo_id, photo.getPhotoId());
                    albumManageHolder.itemView.setTag(R.id.album_photo_choose_view, albumManageHolder.imageChoose);
                    if (albumManageHolder.flVideoMask != null) {
                        // The video overlay shows only for items that have a video URL.
                        if (!TextUtils.isEmpty(photo.getVideoUrl())) {
                            albumManageHolder.flVideoMask.setVisibility(View.VISIBLE);
                        } else {
                            albumManageHolder.flVideoMask.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }


        @Override
        public int getItemCount() {
            return photos == null ? 0 : photos.size();
        }

        public void setPhotos(List<Photo> photos) {
            this.photos = photos;
        }

        protected class ItemClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // The tag was stored from a long, so it unboxes back to long here.
                long photoId = (long) v.getTag(R.id.album_photo_id);
                ImageView imageChoose = (ImageView) v.getTag(R.id.album_photo_choose_view);
                // A tap toggles membership and updates only this cell's tick icon, with no rebind.
                if (selectedPhotoIds.contains(photoId)) {
                    // Because photoId is a long, this call binds to remove(Object) and removes by
                    // value, not by index.
                    selectedPhotoIds.remove(photoId);
                    imageChoose.setImageResource(R.drawable.icon_image_pick_default);
                    refreshBtnState();
                } else {
                    selectedPhotoIds.add(photoId);
                    imageChoose.setImageResource(R.drawable.icon_image_pick_selected);
                    refreshBtnState();
                }
            }
        }

        class AlbumManageHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.rl_item_layout)
            RelativeLayout rlItemLayout;
            @BindView(R.id.iv_album_image)
            GifImageView ivAlbumImage;
            @BindView(R.id.image_choose)
            ImageView imageChoose;
            @BindView(R.id.fl_video_mask)
            FrameLayout flVideoMask;

            AlbumManageHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Sets the cell to itemSize by itemSize, which makes every cell square.
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) rlItemLayout.getLayoutParams();
                params.width = itemSize;
                params.height = itemSize;
            }
        }
    }

    /**
     * Enables move, delete and download together when at least one id is selected, and greys them
     * out otherwise.
     */
    public void refreshBtnState() {
        if (selectedPhotoIds.size() > 0) {
            setActionsEnabled(true);
            ivMove.setImageResource(R.drawable.icon_album_move_selected);
            tvMove.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_303032));
        } else {
            setActionsEnabled(false);
            ivMove.setImageResource(R.drawable.icon_album_move_normal);
            tvMove.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_88898E));
        }
    }

    private void setActionsEnabled(boolean enabled){
        // Turning clickability off keeps taps from reaching the listeners set in onCreate.
        rlMove.setClickable(enabled);
        rlDownload.setClickable(enabled);
        rlDelete.setClickable(enabled);
        if (enabled){
            ivMove.setImageResource(R.drawable.icon_album_move_selected);
            tvMove.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_303032));
            ivDelete.setImageResource(R.drawable.icon_album_delete_selected);
            tvDelete.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_303032));
            ivDownload.setImageResource(R.drawable.icon_album_download_selected);
            tvDownload.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_303032));
        }else {
            ivMove.setImageResource(R.drawable.icon_album_move_normal);
            tvMove.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_88898E));
            ivDelete.setImageResource(R.drawable.icon_album_delete_normal);
            tvDelete.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_88898E));
            ivDownload.setImageResource(R.drawable.icon_album_download_normal);
            tvDownload.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_88898E));
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The destination album comes from the chooser's "to_album_id" extra. 移动 is clickable
        // only with a photo picked, so getSelectedIdsString always has an id to join.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String ids = getSelectedIdsString();
            // This local albumId is the destination album, while this.albumId remains the source.
            long albumId = data.getLongExtra("to_album_id", 0);
            movePhotos(this.albumId, albumId, ids);
        }
    }

    /**
     * Appends a comma after each id and then cuts the last one, so [3, 7] builds "3,7," and
     * returns "3,7".
     */
    private String getSelectedIdsString() {
        StringBuilder ids = new StringBuilder();
        for (Long id : selectedPhotoIds) {
            ids.append(String.valueOf(id.longValue()));
            ids.append(",");
        }
        return ids.toString().substring(0, ids.length() - 1);
    }

    private void movePhotos(long fromAlbumId, long toAlbumId, String ids) {
        showLoading(ResourceUtil.getStr(R.string.modifying));
        AlbumPhotoMoveReq albumPhotoMoveReq = new AlbumPhotoMoveReq(new ApiSubscriber() {
            public void handleResult(AlbumPhotoMoveResult result) {
                hideLoading();
                Iterator<Photo> photoIterator = photos.iterator();
                while (photoIterator.hasNext()) {
                    Photo photo = photoIterator.next();
                    if (selectedPhotoIds.contains(photo.getPhotoId())) {
                        photoIterator.remove();
                    }
                }
                // The moved ids are read before the selection is cleared below. The number of
                // remaining photos is added for the caller.
                resultIntent.putExtra(MOVED_PHOTO_IDS, getSelectedIdsString());
                resultIntent.putExtra(ALBUM_ITEM_COUNT, photos.size());
                // refreshAdapter points the adapter at the shared list again and redraws it.
                refreshAdapter();
                selectedPhotoIds.clear();
                refreshBtnState();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
                // Uses the same account-then-toast handler chain as delete.
                ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                AccountErrorHandler accountErrorHandler = new AccountErrorHandler(AlbumManageImageActivity.this);
                ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.request_error));
                errorDispatcher.setErrorHandler(accountErrorHandler);
                accountErrorHandler.setNextHandler(toastErrorHandler);
                errorDispatcher.dispatchError(e);
            }

            @Override
            public void onNext(final Object result) {
                handleResult((AlbumPhotoMoveResult) result);
            }
        }, this);
        albumPhotoMoveReq.setFromAlbumId(fromAlbumId);
        albumPhotoMoveReq.setToAlbumId(toAlbumId);
        albumPhotoMoveReq.setPhotoIds(ids);
        RequestExecutor.getInstance().submit(albumPhotoMoveReq);
    }

    /**
     * Loads one page for an album. showLoading chooses between the blocking dialog for the first
     * page and the list footer for later pages, and each callback closes whichever one was used.
     */
    private void loadPhotos(long albumId, long endTime, int count, long lastPhotoId, final boolean showLoading) {
        if (showLoading) {
            showLoading(ResourceUtil.getStr(R.string.str_loading));
        }
        AlbumImageListReq albumImageListReq = new AlbumImageListReq(new ApiSubscriber() {
            public void handleResult(AlbumImageListResult result) {
                if (showLoading) {
                    hideLoading();
                } else {
                    imageRecyclerView.loadMoreComplete();
                }
                List<Photo> photos = result.getPhotos();
                // A null or empty page changes nothing, and lastPhotoId keeps its old value.
                if (photos != null && photos.size() > 0) {
                    AlbumManageImageActivity.this.photos.addAll(photos);
                    // Remembers the last id of this page so the next request continues from it.
                    AlbumManageImageActivity.this.lastPhotoId = photos.get(photos.size() - 1).getPhotoId();
                    refreshAdapter();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (showLoading) {
                    hideLoading();
                } else {
                    imageRecyclerView.loadMoreComplete();
                }
                ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                AccountErrorHandler accountErrorHandler = new AccountErrorHandler(AlbumManageImageActivity.this);
                ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.request_error));
                errorDispatcher.setErrorHandler(accountErrorHandler);
                accountErrorHandler.setNextHandler(toastErrorHandler);
                errorDispatcher.dispatchError(e);
            }

            @Override
            public void onNext(final Object result) {
                handleResult((AlbumImageListResult) result);
            }
        }, this);

        albumImageListReq.setAlbumId(albumId);
        albumImageListReq.setEndTime(endTime);
        albumImageListReq.setCount(count);
        // lastPhotoId is sent only when it is above 0, so the first request carries only the
        // album, end time and count.
        if (lastPhotoId > 0) {
            albumImageListReq.setLastPhotoId(lastPhotoId);
        }
        RequestExecutor.getInstance().submit(albumImageListReq);
    }

    /**
     * Called once for each finished item, from worker threads or downloader callbacks. The lock
     * keeps the two counters consistent, and only the call that brings finishedCount up to total
     * goes on to show the summary.
     */
    private void onDownloadFinished(boolean succeeded, final int total) {
        final int downloaded;
        synchronized (this) {
            if (succeeded) {
                downloadedCount++;
            }
            finishedCount++;
            if (finishedCount != total) {
                return;
            }
            // The success count is copied inside the lock so the UI task reports the value at the
            // end of the batch.
            downloaded = downloadedCount;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With 3 items and 2 successes, downloaded is 2 and total is 3, so the
                // partial-success message is shown. 0 successes give the failure message, and 3
                // give the full-success one.
                if (downloaded == 0) {
                    ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_download_failed));
                } else if (downloaded < total) {
                    ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_some_download_success));
                } else {
                    ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_download_success));
                }
                // After the summary the selection is cleared and the grid and buttons are redrawn,
                // all on the UI thread.
                selectedPhotoIds.clear();
                refreshAdapter();
                refreshBtnState();
            }
        });
    }

    /**
     * Points the adapter at the shared photos list, then redraws every cell.
     */
    private void refreshAdapter() {
        adapter.setPhotos(photos);
        adapter.notifyDataSetChanged();
    }

    private void createLoadingDialog() {
        // The dialog is built once, on first use, and the user can cancel it.
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this)
                .setCancelable(true).build();
    }

    private void showLoading(String loadingText) {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        // Later calls reuse the same dialog and change only its message.
        loadingDialog.setMessage(loadingText);
        loadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing if no dialog has been created yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void finishWithResult() {
        // Always returns RESULT_OK, with the move extras present only if a move succeeded.
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public GridSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.bottom = 0;
            // Offsets are chosen from the cell's layout position in the parent.
            int position = parent.getChildLayoutPosition(view);

            // The first three positions get a 1 dp top offset converted to pixels, and every later
            // row gets 6 px.
            if (position < 3) {
                outRect.top = DensityUtil.dip2px(1);
            } else {
                outRect.top = 6;
            }
            // Horizontal offsets depend on position % 3: 1 gives left 0 and right 4, 2 gives 2 and
            // 2, and 0 gives 4 and 0. Each row totals the 12 px that itemSize subtracts. Position
            // 4, for example, gets top 6, left 0 and right 4.
            int mod = position % 3;
            if (mod == 1) {
                outRect.left = 0;
                outRect.right = 4;
            } else if (mod == 2) {
                outRect.left = 2;
                outRect.right = 2;
            } else {
                outRect.left = 4;
                outRect.right = 0;
            }
        }
    }
}
