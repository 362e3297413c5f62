/*
 * Shows the recommended photo groups that are still waiting for upload and lets the user pick one
 * to upload. onCreate binds the views, then reads the RecommendState passed as "album_list" and
 * fills the list. The list is built from the local photo store: rows not yet uploaded and with an
 * address are grouped by photo flag. A tapped group opens AlbumLocalImageUploadActivity with a
 * shared-element transition. A successful upload result closes this screen and opens
 * AlbumImageListActivity on the uploaded album.
 */
package com.talvotro.welove.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvotro.welove.R;
import com.talvotro.welove.album.recommend.AlbumRecommendListRVAdapter;
import com.talvotro.welove.album.recommend.RecommendItemListener;
import com.talvotro.welove.album.recommend.RecommendState;
import com.talvotro.welove.album.recommend.dao.PhotoDaoContext;
import com.talvotro.welove.album.recommend.dao.RecommendPhoto;
import com.talvotro.welove.album.recommend.dao.RecommendPhotoDao;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.image.AnimImageView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class AlbumRecommendListActivity extends ScreenLockBaseActivity {
    @BindView(R.id.iv_tool_bar_left_arrow)
    ImageView ivToolBarLeftArrow;
    @BindView(R.id.recycler_album_tip_list)
    RecyclerView recyclerAlbumTipList;
    @BindView(R.id.album_upload_anim)
    AnimImageView albumUploadAnim;
    @BindView(R.id.album_upload_count)
    TextView albumUploadCount;
    @BindView(R.id.album_upload_layout)
    RelativeLayout albumUploadLayout;

    /**
     * Set only from the launching intent; it carries the album timestamp and title and receives
     * the rebuilt groups and selected ids.
     */
    private RecommendState albumList;
    private AlbumRecommendListRVAdapter adapter;
    /**
     * Sent with the upload screen request and matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_UPLOADED = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_recommend_list);
        // Binding must come before initViews and initAlbumList, both of which touch the bound
        // views.
        ButterKnife.bind(this);

        initViews();
        // initAlbumList installs its own layout manager, replacing the one set by initViews just
        // before.
        initAlbumList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initAlbumList() {
        Intent data = getIntent();
        // Without an intent no adapter is created, so the list stays empty and refreshListData
        // skips the slideshow stop.
        if (data != null) {
            albumList = (RecommendState) data.getSerializableExtra("album_list");

            adapter = new AlbumRecommendListRVAdapter();
            adapter.setHasStableIds(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerAlbumTipList.setLayoutManager(layoutManager);
            recyclerAlbumTipList.setAdapter(adapter);

            adapter.setListener(new RecommendItemListener() {
                @Override
                public void onItemClick(View view, int albumType, int position) {
                    Intent recommendIntent = new Intent(AlbumRecommendListActivity.this, AlbumLocalImageUploadActivity.class);
                    long id = albumList.getTimestamp();
                    // A positive timestamp names the existing album; otherwise, for example with
                    // timestamp 0, the upload screen gets the generic choose-album title.
                    String albumName = id > 0 ? albumList.getTitle() : ResourceUtil.getStr(R.string.album_choose_title);

                    // The chosen type is written into the shared state object before it is
                    // attached, so the upload screen receives the type of the tapped group.
                    albumList.setAlbumType(albumType);
                    recommendIntent.putExtra("album_id", id);
                    recommendIntent.putExtra("album_name", albumName);
                    recommendIntent.putExtra("album_list", albumList);

                    // The tapped card becomes the shared element under the name
                    // "album_background", and the upload screen must give its matching view the
                    // same transition name.
                    Pair<View, String> p1 = Pair.create((CardView)view.findViewById(R.id.cv_album_list_item), "album_background");
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(AlbumRecommendListActivity.this, p1);
                    ActivityCompat.startActivityForResult(AlbumRecommendListActivity.this, recommendIntent, REQUEST_CODE_UPLOADED, options.toBundle());
                }
            });

            refreshListData();
        }
    }

    /**
     * Public so the list can be rebuilt from the store again later; any running slideshows are
     * stopped first so they do not outlive the old groups.
     */
    public void refreshListData() {
        if (adapter != null) {
            adapter.stopAllSlideShows();
        }
        if (PhotoDaoContext.get().getPhotoDao() != null) {
            // This first query only collects the distinct photo flags; a LinkedHashSet keeps them
            // in first-seen order, so flags 3, 3, 5 give the set {3, 5}.
            List<RecommendPhoto> photos = PhotoDaoContext.get().getPhotoDao().queryBuilder().where(RecommendPhotoDao.Properties.Uploaded.eq(0), RecommendPhotoDao.Properties.PhotoAddress.isNotNull()).build().list();
            LinkedHashSet<Integer> photoIds = new LinkedHashSet<>();
            for (RecommendPhoto photo : photos) {
                photoIds.add(photo.getPhotoFlag());
            }

            List<List<RecommendPhoto>> photoGroups = new ArrayList<>();
            for (Integer photoId : photoIds) {
                List<RecommendPhoto> recommendPhotos = new ArrayList<>();
                if (PhotoDaoContext.get().getPhotoDao() != null) {
                    // Each flag is queried again with the same filters, so with flags {3, 5} two
                    // groups result, in that order.
                    List<RecommendPhoto> recommendPhotoList = PhotoDaoContext.get().getPhotoDao().queryBuilder().where(RecommendPhotoDao.Properties.PhotoFlag.eq(photoId), RecommendPhotoDao.Properties.Uploaded.eq(0), RecommendPhotoDao.Properties.PhotoAddress.isNotNull()).list();
                    recommendPhotos.addAll(recommendPhotoList);
                    photoGroups.add(recommendPhotos);
                }
            }

            // Groups are stored on albumList and read back from it, so the adapter shows what the
            // state object holds; without albumList the adapter is left unchanged.
            if (albumList != null) {
                albumList.setGroups(photoGroups);
                albumList.setSelectedIds(photoIds);
                adapter.setPhotoGroups(albumList.getGroups());
            }
        }
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerAlbumTipList.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerAlbumTipList.setLayoutManager(layoutManager);

        // The upload animation is handed to the custom image view, which decides when to play it.
        final AnimationDrawable animDrawable = ResourceUtil.getAnimation(R.anim.album_upload_anim);
        albumUploadAnim.setAnimDrawable(animDrawable);
    }

    @OnClick(R.id.iv_tool_bar_left_arrow)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tool_bar_left_arrow:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK : {
                switch (requestCode) {
                    case REQUEST_CODE_UPLOADED : {
                        // finish only marks the screen for closing, so the lines below still run
                        // and start the album list.
                        finish();

                        long time = albumList.getTimestamp();
                        if (data != null) {
                            // Prefers the album id returned by the upload screen and falls back to
                            // the album's own timestamp when the result has no such extra.
                            time = data.getLongExtra("album_id", albumList.getTimestamp());
                        }

                        Intent intent = new Intent(this, AlbumImageListActivity.class);
                        intent.putExtra("isPushToPage", true);
                        intent.putExtra("push_object_id", time);
                        startActivityForResult(intent, 888);
                    }
                    default:
                        break;
                }
            }
            case  Activity.RESULT_CANCELED : {
                break;
            }
            default: {
                break;
            }
        }
    }

    public static void launchActivity(Context context, RecommendState albumList) {
        Intent intent = new Intent(context, AlbumRecommendListActivity.class);
        // The new-task flag lets this be started from a context that is not an activity, such as
        // the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("album_list", albumList);
        context.startActivity(intent);
    }
}
