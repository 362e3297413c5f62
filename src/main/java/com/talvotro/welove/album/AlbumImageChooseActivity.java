/*
 * Shows an album's photos in a three-column grid, loaded 30 at a time, and lets the user pick one
 * as the album cover. onCreate reads the album id and mode from the intent and binds the views.
 * initComponent then sets up the grid and makes the first loadPhotos call, and scrolling to the
 * end makes each later call. The activity and PhotoAdapter share one photos list, so a page
 * appended in handleResult shows once notifyDataSetChanged runs. A tapped photo is either returned
 * straight to the caller (TYPE_EDIT_ALBUM) or first saved on the server through updateCover
 * (TYPE_CHANGE_COVER), with showLoading and hideLoading around the network work.
 */
package com.talvotro.welove.album;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.album.Photo;
import com.talvotro.welove.rxapi.album.requset.AlbumEditReq;
import com.talvotro.welove.rxapi.album.requset.AlbumImageListReq;
import com.talvotro.welove.rxapi.album.response.AlbumEditCreateResult;
import com.talvotro.welove.rxapi.album.response.AlbumImageListResult;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.SimpleProgressDialog;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AlbumImageChooseActivity extends ScreenLockBaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.image_recycler_view)
    WeloveXRecyclerView imageRecyclerView;

    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;

    /**
     * Created in initComponent over the same photos list instance, so it sees every page that
     * loadPhotos appends.
     */
    private PhotoAdapter photoAdapter;

    /**
     * Grows only by appending pages in arrival order; its last element supplies the end time for
     * the next load-more request.
     */
    private List<Photo> photos = new ArrayList<>();

    /**
     * Read once from the intent, defaulting to 0 when the extra is missing, and sent with both the
     * list request and the edit request.
     */
    private long albumId;

    /**
     * Id of the last photo in the most recent non-empty page; it stays 0 until such a page
     * arrives, and 0 means no last-photo id is sent.
     */
    private long lastPhotoId;

    public static final String ALBUM_ID = "album_id";

    public static final String TYPE = "type";//编辑相册封面的类型

    public static final int TYPE_EDIT_ALBUM = 0; //点击编辑相册进入图片列表后点击一个图片，把他当成封面，退出回到相册

    public static final int TYPE_CHANGE_COVER = 1; //点击更改封面后图片列表点击一张图片做相册封面

    /**
     * Decides what a tap does in PhotoClickListener; any value other than the two TYPE constants
     * makes a tap do nothing.
     */
    private int editType;


    public static final String NEED_DEFAULT_COVER = "need_default_cover";
    /**
     * Result extra keys: the cover URL is returned in both modes, but the cover id only in
     * TYPE_EDIT_ALBUM.
     */
    public static final String ALBUM_COVER_PHOTO = "album_cover_photo";
    public static final String ALBUM_COVER_PHOTO_ID = "album_cover_photo_id";

    /**
     * Created lazily by the first showLoading and reused for every later message.
     */
    private SimpleProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing TYPE extra falls back to TYPE_EDIT_ALBUM, so a tap then returns the choice
        // without a server call.
        albumId = getIntent().getLongExtra(ALBUM_ID, 0);
        editType = getIntent().getIntExtra(TYPE, TYPE_EDIT_ALBUM);

        setContentView(R.layout.album_image_choose_layout);
        // Binding must follow setContentView because the lookups search the inflated layout;
        // setupToolbar and initComponent rely on the bound fields.
        ButterKnife.bind(this);

        setupToolbar();
        initComponent();
    }

    private void setupToolbar() {
        // The title and back handler are set only when the toolbar view is present.
        if (toolbar != null) {
            tvTitle.setText(R.string.album_image_choose_title);
            rlBack.setOnClickListener(this::onBackClicked);
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * The adapter and listener are attached before the first load, so its results land in a list
     * that is already on screen.
     */
    public void initComponent() {

        imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        imageRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px((float) 3)));
        photoAdapter = new PhotoAdapter(photos);
        imageRecyclerView.setAdapter(photoAdapter);
        imageRecyclerView.setLoadingMoreEnabled(true);
        imageRecyclerView.setPullRefreshEnabled(false);
        imageRecyclerView.setLoadingMoreProgressStyle(7);
        // Pull-to-refresh is disabled, so onRefresh stays empty and only load-more requests reach
        // loadPhotos.
        imageRecyclerView.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            // Load-more calls pass showProgress false, so no dialog appears and completion is
            // reported through loadMoreComplete; lastPhotoId here is the field value set by the
            // previous page.
            @Override
            public void onLoadMore() {
                // the next page starts before the oldest photo loaded so far
                loadPhotos(albumId, photos.get(photos.size() - 1).getAddTime(), 30, lastPhotoId, false);
            }
        });

        // The first page ends at the current time and, with lastPhotoId still 0, carries no
        // last-photo id; it is the only call that shows the dialog.
        loadPhotos(albumId, System.currentTimeMillis(), 30, lastPhotoId, true);
    }

    /**
     * Builds and submits one page request. The callbacks use showProgress to end whichever loading
     * indicator the call started, on success and on error alike. The lastPhotoId parameter shadows
     * the field, so the field is updated through AlbumImageChooseActivity.this.
     */
    private void loadPhotos(final long albumId, long endTime, int count, long lastPhotoId, boolean showProgress) {

        if(showProgress) {
            showLoading(ResourceUtil.getStr(R.string.str_loading));
        }

        AlbumImageListReq albumImageListReq = new AlbumImageListReq(new ApiSubscriber() {

            @Override
            public void onNext(Object o) {
                handleResult((AlbumImageListResult)o);
            }

            public void handleResult(AlbumImageListResult result) {
                if (showProgress) {
                    hideLoading();
                } else {
                    imageRecyclerView.loadMoreComplete();
                }
                // A null or empty page changes nothing, leaving both the list and lastPhotoId as
                // they were.
                List<Photo> photoList = result.getPhotos();
                if (photoList != null && photoList.size() > 0) {
                    photos.addAll(photoList);
                    // For example, a page whose last photo has id 812 makes 812 the id sent with
                    // the next load-more request.
                    AlbumImageChooseActivity.this.lastPhotoId = photoList.get(photoList.size() - 1).getPhotoId();
                    photoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (showProgress) {
                    hideLoading();
                } else {
                    imageRecyclerView.loadMoreComplete();
                }
                // The error goes to the account handler first, which is chained to the toast
                // handler carrying the generic failure text.
                ErrorDispatcher dispatcher = new ErrorDispatcher();
                AccountErrorHandler accountErrorHandler = new AccountErrorHandler(AlbumImageChooseActivity.this);
                ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.group_feed_operation_failed));
                dispatcher.addHandler(accountErrorHandler);
                accountErrorHandler.setNext(toastErrorHandler);
                dispatcher.dispatch(throwable);
            }
        }, this);

        albumImageListReq.setAlbumId(albumId);
        albumImageListReq.setEndTime(endTime);
        albumImageListReq.setCount(count);
        // A value of 0, the initial field value, leaves the last-photo id unset in the request.
        if (lastPhotoId > 0) {
            albumImageListReq.setLastPhotoId(lastPhotoId);
        }

        RequestExecutor.getInstance().submit(albumImageListReq);
    }

    /**
     * Binds each photo to a square cell; one PhotoClickListener instance serves every cell and
     * learns which photo was tapped from the view's tags.
     */
    public class PhotoAdapter extends RecyclerView.Adapter {
        private List<Photo> photos;
        private final PhotoClickListener clickListener = new PhotoClickListener();
        public PhotoAdapter(List<Photo> photos) {
            this.photos = photos;
        }

        public PhotoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item_layout,parent, false));
        }

        /**
         * A null entry returns early, so the recycled cell keeps whatever size, image and tags it
         * had before.
         */
        public void bindPhoto(PhotoViewHolder holder, int position) {
            Photo photo = photos.get(position);
            if (photo == null)
                return;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            // Width and height get the same value, so each cell is square.
            params.width = calculateItemSize();
            params.height = calculateItemSize();
            holder.imageView.setLayoutParams(params);
            String thumUrl = photo.getMainUrl();

            ImageLoader.getInstance().load(thumUrl).centerCrop()
                    .loadType(1)
                    .placeholder(R.color.imageloader_thumbnail_placeholder)
                    .error(R.color.imageloader_thumbnail_placeholder)
                    .into(holder.imageView);

            // The id and URL are stored as tags on the image view so the shared listener can tell
            // which photo was tapped.
            holder.imageView.setOnClickListener(clickListener);
            holder.imageView.setTag(R.id.album_cover_id,photo.getPhotoId());
            holder.imageView.setTag(R.id.album_cover_photo,photo.getMainUrl());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPhoto((PhotoViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return this.photos.size();
        }

        /**
         * Splits the screen width, minus a 4dp spacing allowance, into three columns; e.g. a
         * 1080-pixel screen with dip2px(4) returning 12 gives (1080 - 12) / 3 = 356 pixels.
         */
        private int calculateItemSize() {
            int width = ImageUtil.getScreenSize().getWidth();
            int itemSpaceWidth = DensityUtil.dip2px((float) 4);
            return (width - itemSpaceWidth) / 3;
        }


        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public PhotoViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image);
            }
        }

        protected class PhotoClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // The tag holds the boxed photo id stored by bindPhoto; the cast unboxes it.
                long coverId = (long)v.getTag(R.id.album_cover_id);
                String coverPhoto = (String) v.getTag(R.id.album_cover_photo);
                // TYPE_EDIT_ALBUM returns the choice without contacting the server;
                // TYPE_CHANGE_COVER saves it first, and updateCover then returns the result.
                if(editType == TYPE_EDIT_ALBUM) {
                    Intent i = new Intent();
                    i.putExtra(ALBUM_COVER_PHOTO, coverPhoto);
                    i.putExtra(ALBUM_COVER_PHOTO_ID, coverId);
                    setResult(RESULT_OK, i);
                    finish();
                } else if(editType == TYPE_CHANGE_COVER) {
                    updateCover(coverId);
                }
            }
        }
    }

    /**
     * Sends the new cover to the server while the dialog shows. On success it returns the server's
     * cover photo URL (with no id) and finishes. On error it closes the dialog and the screen
     * stays open.
     */
    private void updateCover(long coverPhotoId) {
        showLoading(ResourceUtil.getStr(R.string.modifying));

        AlbumEditReq albumEditReq = new AlbumEditReq(new ApiSubscriber() {

            @Override
            public void onNext(Object o) {
                handleResult((AlbumEditCreateResult) o);
            }

            public void handleResult(AlbumEditCreateResult result) {
                hideLoading();
                Intent i = new Intent();
                i.putExtra(ALBUM_COVER_PHOTO, result.getCoverPhoto());
                setResult(RESULT_OK, i);
                finish();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                hideLoading();
                ErrorDispatcher dispatcher = new ErrorDispatcher();
                AccountErrorHandler accountErrorHandler = new AccountErrorHandler(AlbumImageChooseActivity.this);
                ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.request_error));
                dispatcher.addHandler(accountErrorHandler);
                accountErrorHandler.setNext(toastErrorHandler);
                dispatcher.dispatch(throwable);
            }
        }, this);

        albumEditReq.setAlbumId(albumId);
        // A non-positive id sends cover flag 0 instead of a cover photo id.
        if (coverPhotoId > 0) {
            albumEditReq.setCoverPhotoId(coverPhotoId);
        } else {
            albumEditReq.setCoverFlag(0);
        }
        RequestExecutor.getInstance().submit(albumEditReq);
    }

    /**
     * Gives each cell a bottom gap of the full spacing and a quarter of it on each side; integer
     * division means a spacing of 9 gives 2 on the left and right.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing / 4;
            outRect.right = spacing / 4;
            outRect.top = 0;
            outRect.bottom = spacing;
        }
    }

    private void createLoadingDialog() {
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(AlbumImageChooseActivity.this)
                .setCancelable(true)
                .build();
    }

    /**
     * Updates the message on the one shared dialog before showing it, so the loading and modifying
     * states reuse the same instance.
     */
    private void showLoading(String message) {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog has been created yet.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
