/*
 * Shows a paged album list in a two-column grid, under a header that carries the album count and a
 * horizontal strip of recommended photo groups. Album pages come from AlbumListReq and all end in
 * the shared albumListCallback. A refresh (endTime 0) replaces albumList, while later pages are
 * requested with the last item's display time as endTime and appended. Each response stores
 * guideFlag and starts refreshRecommendAlbums, which on an IO thread geocodes stored
 * RecommendPhoto rows that lack an address, then groups the addressed, not-uploaded photos by flag
 * for the strip. One RecommendState object is shared by the strip, the list screen it opens and
 * both threads.
 */
package com.talvotro.welove.album;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.BusinessArea;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.talvotro.welove.R;
import com.talvotro.welove.album.recommend.AlbumRecommendRVAdapter;
import com.talvotro.welove.album.recommend.RecommendItemListener;
import com.talvotro.welove.album.recommend.RecommendState;
import com.talvotro.welove.album.recommend.TitleGenerator;
import com.talvotro.welove.album.recommend.util.PhotoSorter;
import com.talvotro.welove.album.recommend.util.RegeocodeCallback;
import com.talvotro.welove.album.recommend.util.sort.PhotoSortComparator;
import com.talvotro.welove.album.recommend.dao.PhotoDaoContext;
import com.talvotro.welove.album.recommend.dao.RecommendPhoto;
import com.talvotro.welove.album.recommend.dao.RecommendPhotoDao;
import com.talvotro.welove.model.receive.album.Album;
import com.talvotro.welove.mvp.maintimeline.MainTimelineActivity;
import com.talvotro.welove.network.error.KickOutErrorHandler;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.rxnetwork.base.error.ApiError;
import com.talvotro.welove.network.error.MessagePrefixErrorHandler;
import com.talvotro.welove.network.error.NetworkErrorHandler;
import com.talvotro.welove.rxapi.album.requset.AlbumListReq;
import com.talvotro.welove.rxapi.album.response.AlbumListResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.timeline.TimelineAlbumAdapter;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.loading.WeloveLoadingViewV2;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class AlbumFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        WeloveLoadingViewV2.LoadingV2Listener {

    static final String TAG = AlbumFragment.class.getSimpleName();
    @BindView(R.id.album_recycler_view)
    WeloveXRecyclerView albumRecyclerView;
    @BindView(R.id.back_2_top)
    TextView back2Top;
    @BindView(R.id.srl_album)
    SwipeRefreshLayout srlAlbum;
    @BindView(R.id.timeline_list_container)
    RelativeLayout timelineListContainer;
    @BindView(R.id.welove_loading_view)
    WeloveLoadingViewV2 weloveLoadingView;
    /**
     * Set in onCreateView and used in onDestroyView to null the five bound view fields, so
     * onCreateView must have run first.
     */
    Unbinder unbinder;

    private TimelineAlbumAdapter timelineAdapter;
    /**
     * The same list instance is handed to timelineAdapter, so every change below edits it in place
     * and then calls notifyDataSetChanged rather than replacing it.
     */
    private List<Album> albumList = new ArrayList<>();
    private boolean userVisible = false;
    /**
     * Becomes true after the first refresh response; until then, each onResume requests the first
     * page unless the cached-pending flag is set.
     */
    private boolean hasLoaded = false;

    private LinearLayout headerLayout;
    /**
     * Holds the header's views; it is bound separately from unbinder, so onDestroyView does not
     * clear it.
     */
    private ViewHolder headerHolder;

    private AlbumRecommendRVAdapter recommendAdapter;
    /**
     * Created lazily by whichever of loadRecommendAlbums (IO thread) or showResult (main thread)
     * runs first. The former fills it with groups, the latter with the first album's id and name,
     * and taps pass it to AlbumRecommendListActivity.
     */
    private RecommendState recommendAlbumManager;
    /**
     * Copied from each album-list response; only the value 1 lets refreshRecommendAlbums build the
     * strip. It starts at 0, so the strip stays hidden until a response arrives.
     */
    private int guideFlag;

    /**
     * Blocks a second load-more request until albumListCallback's onNext or onError clears it.
     */
    private boolean isLoadingMore = false;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Timer timer = new Timer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loading view's listener is dropped before unbinding so that view no longer calls
        // back into this fragment; after unbind the bound view fields are null, which several
        // callbacks below check for.
        if (weloveLoadingView != null) {
            weloveLoadingView.setListener(null);
        }
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 新建相册（800）或改过的相册详情（888）回来后重新拉取列表，新相册和照片数才会出现
        if ((requestCode == 800 || requestCode == 888) && resultCode == Activity.RESULT_OK) {
            refreshAlbums();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.album_fragment, container, false);
        // The five view fields must be bound before initViews, which uses them all.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("onResume");
        }
        super.onResume();

        // A pending flag skips the automatic first-page request once and clears itself; otherwise
        // the first page is requested only until hasLoaded is set. The recommendation strip is
        // refreshed on every resume either way.
        if (UserLocalSettings.getInstance().isCachedPending()) {
            UserLocalSettings.getInstance().setCachedPending(false);
        } else {
            if (!hasLoaded) {
                refreshAlbums();
            }
        }
        refreshRecommendAlbums();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        initRecyclerView();
        initHeader();
        // Registers this fragment for the loading view's showContent and onClickReload callbacks.
        weloveLoadingView.setListener(this);
    }

    private void initRecyclerView() {
        // Two columns with 15dp spacing; the adapter shares albumList with this fragment.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        albumRecyclerView.setLayoutManager(manager);
        albumRecyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtil.dip2px(15)));
        timelineAdapter = new TimelineAlbumAdapter(getActivity(), albumList);
        albumRecyclerView.setAdapter(timelineAdapter);

        // Pull-to-refresh is left to srlAlbum, which calls this fragment's onRefresh; the recycler
        // view only loads more at its end.
        albumRecyclerView.setPullRefreshEnabled(false);
        albumRecyclerView.setLoadingMoreEnabled(true);
        albumRecyclerView.setLoadingMoreProgressStyle(7);
        albumRecyclerView.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {


            }

            @Override
            public void onLoadMore() {
                loadMoreAlbums();
                albumRecyclerView.loadMoreComplete();
            }
        });

        srlAlbum.setOnRefreshListener(this);
        int color = Color.parseColor("#F74869");
        srlAlbum.setColorSchemeColors(color);
        // The spinner scales in and travels from 120 to 250 pixels from the top.
        srlAlbum.setProgressViewOffset(true, 120, 250);
    }

    private void initHeader() {
        // The header is inflated without a parent and bound to its own ViewHolder before
        // initRecommendViews, which reads headerHolder's views.
        headerLayout = (LinearLayout) View.inflate(getContext(), R.layout.timeline_album_header_layout, null);
        headerHolder = new ViewHolder(headerLayout);

        initRecommendViews();//初始化推荐布局

        // Added as the recycler view's header row, so it scrolls with the albums.
        albumRecyclerView.addHeaderView(headerLayout);
    }

    /**
     * @description :初始化推荐布局
     */
    private void initRecommendViews() {
        // Item taps and taps on the header row both open the recommendation list with the shared
        // recommendAlbumManager; which photo or group was tapped is not passed on.
        recommendAdapter = new AlbumRecommendRVAdapter();
        recommendAdapter.setListener(new RecommendItemListener() {
            @Override
            public void onItemClick(View itemView, int itemImageIndex, int itemIndex) {
                AlbumRecommendListActivity.launchActivity(getActivity(), recommendAlbumManager);
            }
        });
        // Horizontal strip with 4dp right and 10dp bottom spacing per item.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        if (headerHolder != null) {
            headerHolder.rvAlbumRecommendTitle.setLayoutManager(linearLayoutManager);
            headerHolder.rvAlbumRecommendTitle.addItemDecoration(new SpacingItemDecoration().setRight(DensityUtil.dip2px(4)).setBottom(DensityUtil.dip2px(10)));
            headerHolder.rvAlbumRecommendTitle.setAdapter(recommendAdapter);
            headerHolder.rlRecommendHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumRecommendListActivity.launchActivity(getActivity(), recommendAlbumManager);
                }
            });
        }
    }

    private void refreshRecommendAlbums() {
        // Any guideFlag other than 1 hides the recommendation header; for example, before the
        // first response it is 0, so onResume hides it.
        if (guideFlag != 1) {
            setHeaderVisibility(View.GONE);
            return;
        }
        // Moves both steps off the main thread; database queries run there, and UI changes are
        // posted back with runOnUiThread inside loadRecommendAlbums.
        Observable.just(true).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onError(Throwable e) {
                WeloveLog.debug(TAG, "11111111 refreshRecommendAlbums onError =====> e : " + e.getMessage());
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Boolean aBoolean) {
                WeloveLog.debug(TAG, "11111111 refreshRecommendAlbums onNext =====> ");
                // geocodePhotos only starts lookups that answer later through a listener, while
                // loadRecommendAlbums reads only photos that already have an address, so newly
                // geocoded groups appear on a later refresh.
                geocodePhotos();
                loadRecommendAlbums();
            }
        });
    }

    /**
     * Runs on the IO thread started by refreshRecommendAlbums. It queries the photo store, builds
     * the groups, stores them in recommendAlbumManager and posts the adapter and header update to
     * the main thread. Nothing happens when the fragment has no activity.
     */
    private void loadRecommendAlbums() {
        if (getActivity() != null) {
            // Slideshows are stopped first because the adapter is about to get new groups.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (recommendAdapter != null) {
                        recommendAdapter.stopAllSlideShows();
                    }
                }
            });

            List<RecommendPhoto> photos = PhotoDaoContext.get()
                    .getPhotoDao()
                    .queryBuilder()
                    .where(RecommendPhotoDao.Properties.Uploaded.eq(0), RecommendPhotoDao.Properties.PhotoAddress.isNotNull())
                    .distinct()
                    .list();
            // Flags in first-seen order with duplicates dropped; for example, photos with flags 2,
            // 2, 5 give ids {2, 5}, one group per id below, and a tip text of 2组.
            LinkedHashSet<Integer> ids = new LinkedHashSet<>();
            for (RecommendPhoto photo : photos) {
                ids.add(photo.getPhotoFlag());
            }

            if (recommendAlbumManager == null) {
                recommendAlbumManager = new RecommendState();
            }

            List<List<RecommendPhoto>> groups = new ArrayList<>();
            // One query per flag with the same filters, so groups line up with ids by position.
            for (Integer id : ids) {
                List<RecommendPhoto> list = new ArrayList<>();
                list.addAll(PhotoDaoContext.get()
                        .getPhotoDao()
                        .queryBuilder()
                        .where(RecommendPhotoDao.Properties.PhotoFlag.eq(id),
                                RecommendPhotoDao.Properties.Uploaded.eq(0),
                                RecommendPhotoDao.Properties.PhotoAddress.isNotNull())
                        .list());
                groups.add(list);
            }
            recommendAlbumManager.setGroups(groups);
            recommendAlbumManager.setSelectedIds(ids);

            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (recommendAdapter != null) {
                            if (recommendAlbumManager != null) {
                                recommendAdapter.setPhotoGroups(recommendAlbumManager.getGroups());
                            }
                            recommendAdapter.notifyDataSetChanged();
                        }
                        // The header is shown only if at least one addressed, not-uploaded photo
                        // exists.
                        if (photos.size() <= 0) {
                            setHeaderVisibility(View.GONE);
                        } else {
                            setHeaderVisibility(View.VISIBLE);
                        }
                        if (headerHolder != null) {
                            headerHolder.tvTipCount.setText(String.format("%d组", ids.size()));
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs on the IO thread. It takes every stored photo without an address, sorts them, re-saves
     * all photos sharing each one's name, and keeps the first photo of each flag in sorted order
     * as that group's representative. Each representative's coordinates are then reverse-geocoded,
     * and the answer becomes the address of its whole flag group.
     */
    private void geocodePhotos() {
        List<RecommendPhoto> photos = PhotoDaoContext.get()
                .getPhotoDao()
                .queryBuilder()
                .where(RecommendPhotoDao.Properties.PhotoAddress.isNull())
                .list();
        PhotoSorter sorter = new PhotoSorter(new PhotoSortComparator());

        List<RecommendPhoto> sortedPhotos = sorter.sort(photos);
        Map<Integer, RecommendPhoto> map = new LinkedHashMap<>();
        for (int i = 0; i < sortedPhotos.size(); i++) {
            RecommendPhoto photo = sortedPhotos.get(i);

            List<RecommendPhoto> list = PhotoDaoContext.get()
                    .getPhotoDao()
                    .queryBuilder()
                    .where(RecommendPhotoDao.Properties.PhotoName.eq(photo.getPhotoName()))
                    .list();
            for (RecommendPhoto recommendPhoto : list) {
                PhotoDaoContext.get().getPhotoDao().save(recommendPhoto);
            }

            // Only the first photo per flag in sorted order is kept, and LinkedHashMap preserves
            // that insertion order.
            if (!map.containsKey(photo.getPhotoFlag())) {
                map.put(photo.getPhotoFlag(), photo);
            }
        }

        // Map keys are photo flags, which PhotoSorter.sort numbered 0..n-1 above, so map.get(i)
        // finds every group by its loop position.
        for (int i = 0; i < map.size(); i++) {
            // A new GeocodeSearch per group, so each listener receives only its own answer.
            GeocodeSearch geocodeSearch = new GeocodeSearch(getContext());
            RecommendPhoto photo = map.get(i);
            if (photo != null) {
                LatLonPoint latLonPoint = new LatLonPoint(photo.getLatitude(), photo.getLongitude());
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
                geocodeSearch.getFromLocationAsyn(query);
                // The group index i is given to the callback and read back below as flag, so each
                // answer is written to its own group whatever order the answers arrive in.
                geocodeSearch.setOnGeocodeSearchListener(new RegeocodeCallback<Integer>(i) {
                    @Override
                    public void onGeocodeSearched(GeocodeResult result, int i) {

                    }

                    @Override
                    public void onRegeocodeSearched(final RegeocodeResult result, final int rCode) {
                        final Integer flag = this.getValue();
                        // The answer is handed to an IO thread before updatePhotoAddress touches
                        // the database.
                        Observable.just(true).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                try {
                                    // Title choice: with rCode 1000 and an address, the first
                                    // business area's name with 0 if any exist, otherwise the city
                                    // with 5; in every other case, an empty name with 6.
                                    if (rCode == 1000) {
                                        if (result.getRegeocodeAddress() != null) {
                                            List<BusinessArea> businessAreas = result.getRegeocodeAddress().getBusinessAreas();
                                            if (businessAreas != null && businessAreas.size() > 0) {
                                                updatePhotoAddress(flag, TitleGenerator.buildTitle(result.getRegeocodeAddress()
                                                        .getBusinessAreas()
                                                        .get(0)
                                                        .getName(), 0));
                                                WeloveLog.debug(TAG, "index = " + flag + " business address  = " + result.getRegeocodeAddress()
                                                        .getBusinessAreas()
                                                        .get(0)
                                                        .getName());
                                            } else {
                                                updatePhotoAddress(flag, TitleGenerator.buildTitle(result.getRegeocodeAddress()
                                                        .getCity(), 5));
                                            }
                                        } else {
                                            updatePhotoAddress(flag, TitleGenerator.buildTitle("", 6));
                                        }
                                    } else {
                                        updatePhotoAddress(flag, TitleGenerator.buildTitle("", 6));
                                    }
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Writes the same address to every photo carrying the flag; a flag with no photos changes
     * nothing.
     */
    private void updatePhotoAddress(Integer index, String address) {
        List<RecommendPhoto> photos = PhotoDaoContext.get()
                .getPhotoDao()
                .queryBuilder()
                .where(RecommendPhotoDao.Properties.PhotoFlag.eq(index))
                .list();
        for (RecommendPhoto photo : photos) {
            photo.setPhotoAddress(address);
            PhotoDaoContext.get()
                    .getPhotoDao()
                    .save(photo);
        }
    }

    /**
     * Toggles only rlRecommendHeader, not the whole header layout, and does nothing before
     * initHeader has run.
     */
    private void setHeaderVisibility(int code) {
        if (headerHolder != null) {
            headerHolder.rlRecommendHeader.setVisibility(code);
        }
    }

    /**
     * Header views bound by ButterKnife through AlbumFragment$ViewHolder_ViewBinding; the layout
     * must contain all ten ids or the constructor throws.
     */
    static class ViewHolder {

        @BindView(R.id.tv_tip_list)
        TextView tvTipList;
        @BindView(R.id.tv_pink_point)
        TextView tvPinkPoint;
        @BindView(R.id.tv_tip_count)
        TextView tvTipCount;
        @BindView(R.id.tv_right_arrows)
        ImageView tvRightArrows;
        @BindView(R.id.rv_album_recommend_title)
        RecyclerView rvAlbumRecommendTitle;
        @BindView(R.id.rl_recommend_title)
        RelativeLayout rlRecommendTitle;
        @BindView(R.id.rl_recommend_header)
        RelativeLayout rlRecommendHeader;

        @BindView(R.id.tv_album_count)
        TextView tvAlbumCount;
        @BindView(R.id.tv_photo_count)
        TextView tvPhotoCount;
        @BindView(R.id.album_recycler_view_header)
        LinearLayout albumRecyclerViewHeader;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Called after each refresh response so that onResume stops re-requesting the first page.
     */
    private void markLoaded() {
        if (hasLoaded == false) {
            hasLoaded = true;
        }
    }

    /**
     * Removes every album with this id, then lowers the shown album count by one; for example, 12
     * becomes 11. The count text must be a plain integer, as set from getAlbumSum in showResult,
     * or parseInt throws. An empty list returns before the count is touched.
     */
    public void removeAlbum(long albumId) {
        if (albumList == null || albumList.size() == 0) {
            return;
        }

        for (Iterator<Album> iterator = albumList.iterator(); iterator.hasNext(); ) {
            Album album = iterator.next();
            if (albumId == album.getAlbumId()) {
                iterator.remove();
            }
        }

        timelineAdapter.notifyDataSetChanged();
        if (headerHolder != null)
            headerHolder.tvAlbumCount.setText(String.valueOf(Integer.parseInt(headerHolder.tvAlbumCount.getText()
                    .toString()) - 1));
    }

    /**
     * Overwrites the name, theme, cover flag, cover path and description in place on each album
     * with this id, then redraws.
     */
    public void updateAlbumInfo(long albumId, String name, int themeId, int coverFlag, String filePath, String albumDescription) {
        if (albumList == null || albumList.size() == 0) {
            return;
        }


        for (Album album : albumList) {
            if (album.getAlbumId() == albumId) {
                album.setName(name);
                album.setThemeId(themeId);
                album.setCoverFlag(coverFlag);
                album.setCoverPhoto(filePath);
                album.setAlbumDescription(albumDescription);
            }
        }

        timelineAdapter.notifyDataSetChanged();
    }

    public void updateAlbumCover(long albumId, String coverPhotoName) {
        if (albumList == null || albumList.size() == 0) {
            return;
        }


        for (Album album : albumList) {
            if (album.getAlbumId() == albumId) {

                // An empty or null name sets the cover flag to 0 and leaves coverPhoto as it was;
                // a non-empty name replaces coverPhoto but leaves the flag.
                if (coverPhotoName == null || "".equals(coverPhotoName)) {
                    album.setCoverFlag(0);
                } else {
                    album.setCoverPhoto(coverPhotoName);
                }

            }
        }
        timelineAdapter.notifyDataSetChanged();
    }


    /**
     * Requests the first page: endTime 0, up to 20 albums, typed refresh; the answer replaces
     * albumList only if it is not empty.
     */
    public void refreshAlbums() {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("Refresh album list....");
        }
        requestAlbums(0, 20, "refresh");
    }

    /**
     * Uses the last album's display time as the cursor; for example, a last album at time T
     * requests 20 albums with endTime T, typed loadmore. Skipped on an empty list, while a request
     * is in flight, or when the last entry is null.
     */
    private void loadMoreAlbums() {
        if (albumList == null || albumList.size() == 0 || isLoadingMore) {
            return;
        }

        Album album = albumList.get(albumList.size() - 1);
        if (album != null) {
            long endTime = album.getDisplayTime();
            isLoadingMore = true;
            requestAlbums(endTime, 20, "loadmore");
        }
    }

    private void requestAlbums(long endTime, int limit, String type) {
        // endTime 0 marks a first page: only then is the loading view shown, and only then does
        // showResult choose between the list and the empty view.
        if (endTime == 0) {
            showLoading();
        }
        Bundle bundle = new Bundle();
        bundle.putLong("endTime", endTime);
        bundle.putString("type", type);
        // The callback is shared by all requests, so each request hands it its own bundle when its
        // answer comes: a response is read with the type and endTime it was asked with.
        AlbumListReq request = new AlbumListReq(new ApiSubscriber<AlbumListResult>() {
            @Override
            public void onNext(AlbumListResult albumListResult) {
                albumListCallback.setCallbackObj(bundle);
                albumListCallback.onNext(albumListResult);
            }

            @Override
            public void onError(Throwable e) {
                albumListCallback.onError(e);
            }
        }, getActivity());
        // limit is sent as the count, and every caller passes 20.
        request.setEndTime(endTime);
        request.setCount(limit);
        RequestExecutor.getInstance()
                .submit(request);
    }

    /**
     * The one callback in which all album requests end, reached after each request's own
     * subscriber has set its bundle; it clears isLoadingMore on both the success and error paths.
     */
    private ApiSubscriber<AlbumListResult> albumListCallback = new ApiSubscriber<AlbumListResult>() {
        @Override
        public void onNext(AlbumListResult albumListResult) {
            isLoadingMore = false;
            showResult(albumListResult);
        }

        public void showResult(final AlbumListResult result) {
            if (headerLayout != null) {
                headerLayout.setVisibility(View.VISIBLE);
            }
            // Photo total over the returned albums; for example, item counts 3 and 4 give 共7张. The
            // view is hidden right after, so this text does not show.
            int photoSum = 0;
            if (result.getAlbums() != null) {
                for (Album album : result.getAlbums()) {
                    photoSum += album.getItemCount();
                }
            }

            headerHolder.tvPhotoCount.setText("共" + String.valueOf(photoSum) + "张");
            headerHolder.tvPhotoCount.setVisibility(View.GONE);
            List<Album> albums = null;
            if (result.getAlbums() != null) {
                albums = result.getAlbums();
            }

            String type = "refresh";
            long endTime = 0;
            // A missing bundle is treated as a refresh of the first page.
            Bundle bundle = (Bundle) this.getCallbackObj();
            if (bundle != null) {
                endTime = bundle.getLong("endTime", 0);
                type = bundle.getString("type", "refresh");
            }

            if (endTime == 0) {
                // For a first page: without an ad name, albums show the list through view() and no
                // albums shows the empty screen; with an ad name, view() runs even when no albums
                // came back.
                if (TextUtils.isEmpty(result.getAdName())) {//无广告         显示相册列表或者空白
                    if (albums != null && albums.size() > 0) {
                        if (weloveLoadingView != null) {
                            weloveLoadingView.view();
                        }
                    } else {
                        showEmpty();
                    }
                } else {//活动页展示
                    if (albums == null) {
                        albums = new ArrayList<>();
                    }
                    if (weloveLoadingView != null) {
                        weloveLoadingView.view();
                    }
                }
            }

            if ("refresh".equals(type)) {
                if (srlAlbum != null) {
                    srlAlbum.setRefreshing(false);
                }

                // An ad with a positive id, not yet marked created for the current user, is
                // prepended as a synthetic album with layout type 1.
                long adId = result.getAdId();
                long currentUserId = UserSpaceData.getInstance()
                        .getCurUserId();
                if (adId > 0 && !UserLocalSettings.getInstance()
                        .isAlbumAdCreated(currentUserId, adId)) {
                    Album ad = new Album();
                    ad.setAlbumId(result.getAdId());
                    ad.setName(result.getAdName());
                    ad.setCoverPhoto(result.getAndroid());
                    ad.setAlbumDescription(result.getAndroidGuide());
                    ad.setLayoutType(1);
                    albums.add(0, ad);
                }

                if (headerHolder != null) {
                    headerHolder.tvAlbumCount.setText(String.valueOf(result.getAlbumSum()));
                }

                // An empty answer leaves the old list on screen instead of clearing it; markLoaded
                // runs either way.
                if (albums != null && albums.size() > 0) {
                    albumList.clear();
                    albumList.addAll(albums);
                    timelineAdapter.notifyDataSetChanged();
                }
                markLoaded();

            } else if ("loadmore".equals(type)) {
                // An empty later page shows the no-more message and keeps the list.
                if (albums != null && albums.size() > 0) {
                    albumList.addAll(albums);
                    timelineAdapter.notifyDataSetChanged();
                } else {
                    ResourceUtil.showMsg(R.string.str_no_feeds);
                }
            }

            if (recommendAlbumManager == null) {
                recommendAlbumManager = new RecommendState();
            }
            // The recommendation state takes the id and name of the list's first entry, which may
            // be the prepended ad.
            if (albumList != null && albumList.size() > 0) {
                Album album = albumList.get(0);
                if (album != null) {
                    recommendAlbumManager.setTimestamp(album.getAlbumId());
                    recommendAlbumManager.setTitle(album.getName());
                }
            }

            // Stored before refreshRecommendAlbums reads it; exceptions thrown while starting the
            // refresh are printed, not rethrown.
            guideFlag = result.getGuideFlag();
            try {
                refreshRecommendAlbums();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            isLoadingMore = false;
            if (srlAlbum != null) {
                srlAlbum.setRefreshing(false);
            }

            WeloveLog.e("AlbumListResult onError = " + e.getMessage());

            // Errors pass along a chain: the network handler, then the kick-out handler, then one
            // that prefixes the request-error message. Throwables that are not ApiError get code
            // -15.
            NetworkErrorHandler networkErrorHandler = new NetworkErrorHandler();
            KickOutErrorHandler kickOutErrorHandler = new KickOutErrorHandler(getActivity());
            MessagePrefixErrorHandler messagePrefixErrorHandler = new MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.request_error));
            networkErrorHandler.setNextHandler(kickOutErrorHandler);
            kickOutErrorHandler.setNextHandler(messagePrefixErrorHandler);
            networkErrorHandler.handle(new RequestInfo(e instanceof ApiError ? ((ApiError) e).getCode() : -15, e.getMessage(), getActivity()));

            showError(false);
        }
    };

    /**
     * showLoading, showEmpty and showError all hide the list and show a state in the loading view;
     * only showContent, called back by that view, shows the list again.
     */
    public void showLoading() {
        if (albumRecyclerView != null) {
            albumRecyclerView.setVisibility(View.GONE);
        }
        weloveLoadingView.setVisibility(View.VISIBLE);
        weloveLoadingView.showLoading();
    }

    public void showEmpty() {
        if (albumRecyclerView != null) {
            albumRecyclerView.setVisibility(View.GONE);
        }
        weloveLoadingView.setVisibility(View.VISIBLE);
        weloveLoadingView.showCustom(R.drawable.loading_album_no_data, R.string.str_loading_album_no_data, R.string.album_create_title);
    }

    public void showError(boolean showActions) {
        if (albumRecyclerView != null) {
            albumRecyclerView.setVisibility(View.GONE);
        }
        if (weloveLoadingView != null) {
            weloveLoadingView.setVisibility(View.VISIBLE);
            weloveLoadingView.showError(showActions, R.string.common_loading_failed, ResourceUtil.getStr(R.string.common_loading_reload));
        }
    }

    @Override
    public void showContent() {
        if (albumRecyclerView != null) {
            albumRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClickReload(int actionType) {
        // Action 111 opens the album creation screen with request code 800, and only when the host
        // is MainTimelineActivity; any other action reloads the first page.
        if (actionType == 111) {
            if (getActivity() instanceof MainTimelineActivity) {
                Intent intent = new Intent(getActivity(), AlbumCreateActivity.class);
                intent.putExtra("type", AlbumCreateActivity.TYPE_CREATE);
                getActivity().startActivityForResult(intent, 800);
            }
        } else {
            showLoading();
            requestAlbums(0, 20, "refresh");
        }
    }

    public void scrollToTop() {
        if (albumRecyclerView != null) {
            albumRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only records the hint in userVisible.
        if (isVisibleToUser) {
            userVisible = true;
        } else {
            userVisible = false;
        }
    }

    @Override
    public void onRefresh() {
        // Swipe refresh: albumListCallback stops the spinner on both success and error.
        if (srlAlbum != null) {
            srlAlbum.setRefreshing(true);
        }
        refreshAlbums();
    }

}
