/*
 * Lets the user pick an album and returns its id and name to the caller as TO_ALBUM_ID and
 * TO_ALBUM_NAME with RESULT_OK. Two extras steer the list: an album id to leave out, and whether a
 * leading create entry is shown. onCreate reads them and sets up the toolbar; setupList then
 * either requests albums from the server or, for a negative excluded id, adds only the create
 * entry. Albums and the create entry, marked by album id -7, share one list with the adapter,
 * which picks the row layout and click action from that id. Picking create opens
 * AlbumCreateActivity, and a successful result from it is passed straight back to this screen's
 * caller.
 */
package com.talvotro.welove.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.album.Album;
import com.talvotro.welove.rxapi.album.requset.AlbumListReq;
import com.talvotro.welove.rxapi.album.response.AlbumListResult;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.SimpleProgressDialog;
import com.talvotro.welove.views.xrecyclerview.DividerItemDecoration2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlbumChooseActivity extends ScreenLockBaseActivity {
    /**
     * 0 means no album is excluded; the whole list is loaded from the server.
     */
    public static final long EXCLUDE_ALBUM_ID_NONE = 0L;
    /**
     * Being negative, -1 fails the check in setupList, so no albums are loaded.
     */
    public static final long EXCLUDE_ALBUM_ID_NO_ALBUM = -1L;

    /**
     * Values of the ENABLE_CREATE extra; only ENABLE_CREATE_YES adds the create entry.
     */
    public static final int ENABLE_CREATE_NO = 0;
    public static final int ENABLE_CREATE_YES = 1;

    public static final String EXCLUDE_ALBUM_ID = "exclude_album_id";
    public static final String ENABLE_CREATE = "enable_create";

    /**
     * Keys under which the chosen album's id and name go back in the result intent.
     */
    public static final String TO_ALBUM_ID = "to_album_id";
    public static final String TO_ALBUM_NAME = "to_album_name";

    public static final int REQUEST_CODE_ALBUM_CREATE = 101;

    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.album_list)
    RecyclerView albumList;

    private AlbumListAdapter adapter;
    private long excludeAlbumId;
    private int enableCreate;
    /**
     * The adapter holds this same list object, so items added here show up once
     * notifyDataSetChanged is called.
     */
    private List<Album> albums = new ArrayList<>();
    private SimpleProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_choose_layout);
        ButterKnife.bind(this);

        // When the extras are missing, no album is excluded and no create entry is shown.
        excludeAlbumId = getIntent().getLongExtra(EXCLUDE_ALBUM_ID, EXCLUDE_ALBUM_ID_NONE);
        enableCreate = getIntent().getIntExtra(ENABLE_CREATE, ENABLE_CREATE_NO);

        initToolbar();

        setupList();
    }

    private void initToolbar() {
        // The title and back handler are set only when the toolbar was found in the layout.
        if (toolbar != null) {
            tvTitle.setText(R.string.album_choose_title);
            rlBack.setOnClickListener(v -> onBackClick(v));
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        albumList.setLayoutManager(layoutManager);
        adapter = new AlbumListAdapter(albums);

        albumList.setAdapter(adapter);
        // A 0.25 dp divider goes between rows.
        albumList.addItemDecoration(new DividerItemDecoration2(getApplicationContext(), 0, DensityUtil.dip2px(0.25f), ResourceUtil.getColor(R.color.divider_secondary)));

        // Albums load unless the excluded id is negative; with -1 the list can hold at most the
        // create entry.
        if (excludeAlbumId >= EXCLUDE_ALBUM_ID_NONE) {
            // Only this one request is made, with the current time as end time and a count of 20.
            loadAlbums(System.currentTimeMillis(), 20);
        } else if (enableCreate == ENABLE_CREATE_YES) {
            // an album id of -7 marks the "create album" entry
            Album createItem = new Album();
            createItem.setAlbumId(-7L);
            // The entry is added in onCreate, before the list is first laid out, so no notify call
            // is needed here.
            albums.add(0, createItem);
        }
    }

    /**
     * Only a successful create is forwarded, with the new album's id and name copied under this
     * screen's result keys; other results leave the chooser open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ALBUM_CREATE && resultCode == RESULT_OK) {
            // If the created album's id is missing, 0 is returned.
            long toAlbumId = data.getLongExtra("album_id", 0);
            String toAlbumName = data.getStringExtra("album_name");

            Intent intent = new Intent();
            intent.putExtra(TO_ALBUM_ID, toAlbumId);
            intent.putExtra(TO_ALBUM_NAME, toAlbumName);
            setResult(RESULT_OK, intent);

            finish();
        }
    }

    private void loadAlbums(long endTime, int count) {
        showLoading();

        ApiSubscriber apiSubscriber = new ApiSubscriber() {
            @Override
            public void onNext(Object t) {
                handleResult((AlbumListResult) t);
            }

            public void handleResult(AlbumListResult albumListResult) {
                hideLoading();

                // This local list hides the field, hence the qualified
                // AlbumChooseActivity.this.albums below.
                List<Album> albums = albumListResult.getAlbums();
                // A null result leaves the list unchanged and adds no create entry.
                if (albums != null) {
                    // The loop stops at the first match, so at most one album is dropped, and
                    // removing through the iterator avoids a concurrent modification error.
                    for (Iterator<Album> iterator = albums.iterator(); iterator.hasNext(); ) {
                        Album album = iterator.next();
                        if (album.getAlbumId() == excludeAlbumId) {
                            iterator.remove();
                            break;
                        }
                    }

                    // New albums are appended after anything already in the list.
                    AlbumChooseActivity.this.albums.addAll(albums);

                    // The create entry is inserted after the load, also when there are no albums.
                    if (enableCreate == ENABLE_CREATE_YES) {
                        Album createItem = new Album();
                        createItem.setAlbumId(-7L);
                        AlbumChooseActivity.this.albums.add(0, createItem);
                    }

                    // A single full refresh covers both the appended albums and the create entry.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // The dispatcher passes the error to the account handler first, with the toast
                // handler, showing the request_error text, chained after it.
                ErrorDispatcher dispatcher = new ErrorDispatcher();
                AccountErrorHandler accountHandler = new AccountErrorHandler(AlbumChooseActivity.this);
                ToastErrorHandler toastHandler;
                toastHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.request_error));
                dispatcher.setHandler(accountHandler);
                accountHandler.setNextHandler(toastHandler);

                dispatcher.handleError(t);
            }
        };

        // The request carries the subscriber, so the server's answer arrives in onNext or onError
        // above.
        AlbumListReq request = new AlbumListReq(apiSubscriber, this);
        request.setEndTime(endTime);
        request.setCount(count);

        RequestExecutor.getInstance().submit(request);
    }

    private void createLoadingDialog() {
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.str_loading))
                .setCancelable(true)
                .build();
    }

    /**
     * The dialog is built on first use and reused after that.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }

        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Renders the shared album list, using one holder class for both the create row and the album
     * rows.
     */
    private class AlbumListAdapter extends RecyclerView.Adapter {
        private List<Album> items = new ArrayList<>();

        public AlbumListAdapter(List<Album> items) {
            this.items = items;
        }

        /**
         * Type 0 is the create entry (id -7) and type 1 any album; onCreateViewHolder picks the
         * layout from these values.
         */
        @Override
        public int getItemViewType(int position) {
            Album album = items.get(position);
            if (album.getAlbumId() == -7L) {
                return 0;
            }
            return 1;
        }

        @Override
        public AlbumListAdapter.AlbumItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layoutId = viewType == 0 ? R.layout.album_choose_create_item : R.layout.album_choose_item;

            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new AlbumItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Album album = items.get(position);
            if (album.getAlbumId() != -7L) {
                ((AlbumItemHolder) holder).name.setText(album.getName());
                ((AlbumItemHolder) holder).count.setText(String.valueOf(album.getItemCount()) + ResourceUtil.getStr(R.string.ab_image_unit));

                // A null or empty cover URL shows the default cover, and a failed load shows
                // album_failed.
                String coverPhoto = album.getCoverPhoto();
                if (coverPhoto != null && !"".equals(coverPhoto)) {
                    ImageLoader.with(AlbumChooseActivity.this).load(coverPhoto).roundedCorners(DensityUtil.dip2px(3.0f)).placeholder(R.drawable.album_failed).error(R.drawable.album_failed).into(((AlbumItemHolder) holder).cover);
                } else {
                    ((AlbumItemHolder) holder).cover.setImageResource(R.drawable.album_default_cover_0);
                }

                ((AlbumItemHolder) holder).itemView.setOnClickListener(onItemClick);
                ((AlbumItemHolder) holder).itemView.setTag(R.id.album_id, album.getAlbumId());
                ((AlbumItemHolder) holder).itemView.setTag(R.id.album_name, album.getName());
            } else {
                ((AlbumItemHolder) holder).itemView.setOnClickListener(onCreateClick);
            }
        }

        /**
         * One listener serves every album row; it reads the id and name back from the tags set in
         * onBindViewHolder, and the cast to long unboxes the Long stored there.
         */
        private View.OnClickListener onItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(TO_ALBUM_ID, (long) v.getTag(R.id.album_id));
                intent.putExtra(TO_ALBUM_NAME, (String) v.getTag(R.id.album_name));
                setResult(RESULT_OK, intent);
                finish();
            }
        };

        /**
         * No album name is passed to AlbumCreateActivity here, unlike the poster screen.
         */
        private View.OnClickListener onCreateClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlbumChooseActivity.this, AlbumCreateActivity.class);
                intent.putExtra("type", AlbumCreateActivity.TYPE_CREATE);
                startActivityForResult(intent, REQUEST_CODE_ALBUM_CREATE);
            }
        };

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        /**
         * The itemView field hides RecyclerView.ViewHolder.itemView and points to the inner
         * R.id.item_view, so click listeners attach to that inner view; the create row uses only
         * itemView.
         */
        public class AlbumItemHolder extends RecyclerView.ViewHolder {
            protected View itemView;
            protected ImageView cover;
            protected TextView name;
            protected TextView count;

            public AlbumItemHolder(View itemView) {
                super(itemView);

                this.itemView = itemView.findViewById(R.id.item_view);
                this.cover = (ImageView) itemView.findViewById(R.id.cover);
                this.name = (TextView) itemView.findViewById(R.id.name);
                this.count = (TextView) itemView.findViewById(R.id.count);
            }
        }
    }
}
