/*
 * Shows one tab's life feeds as a list with pull-to-refresh and load-more, under a header of three
 * filter buttons (all, good, new) that slides away as the list scrolls. The host must set the tab
 * list, tab index and scroll listener before the view is created. createContentView wires the
 * buttons and the list, then loadFeeds fetches the first page through the shared feedCallback,
 * which replaces the feeds list. Refresh and load-more use their own subscribers: refresh replaces
 * the list, while load-more appends a page keyed by the last feed's time and may insert an ad. A
 * per-user refresh position kept in UserLocalSettings makes the matching tab reload on resume, and
 * is then reset to -1.
 */
package com.talvotro.welove.life.newlife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.component.base.BaseLoadingFragment;
import com.talvotro.welove.life.newlife.adapter.NewLifeAdapter;
import com.talvotro.welove.life.newlife.callback.ScrollListener;
import com.talvotro.welove.life.newlife.callback.SelectionListener;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedListReq;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedListResult;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.pageindicator.image.ImagePageIndicatorForLifeActivity;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter gets this fragment as its SelectionListener, so its selection callbacks trigger the
 * same reloads as the three filter buttons.
 */
public class NewLifeFeedListFragment extends BaseLoadingFragment implements SelectionListener{

    private static final String LOG_TAG = NewLifeFeedListFragment.class.getName();

    @BindView(R.id.rv_new_life)
    WeloveXRecyclerView rvNewLife;
    @BindView(R.id.tv_feed_all)
    TextView tvFeedAll;
    @BindView(R.id.rl_feed_all)
    RelativeLayout rlFeedAll;
    @BindView(R.id.tv_feed_new)
    TextView tvFeedNew;
    @BindView(R.id.rl_feed_new)
    RelativeLayout rlFeedNew;
    @BindView(R.id.tv_feed_good)
    TextView tvFeedGood;
    @BindView(R.id.rl_feed_good)
    RelativeLayout rlFeedGood;
    @BindView(R.id.ll_head_layout)
    LinearLayout llHeadLayout;

    /**
     * Set by ButterKnife.bind in createContentView and released in onDestroyView, which nulls
     * every bound view.
     */
    Unbinder unbinder;

    /**
     * Must be set before the view is created. loadFeeds does nothing while it is null, but the
     * other request builders read getTabs().get(tabIndex) from it directly.
     */
    private LifeTabListResult tabListResult;
    /**
     * Created in setupRecyclerView and shared with NewLifeAdapter. It is cleared and refilled in
     * place and then pushed with setFeeds, so the fragment and adapter keep one list.
     */
    private List<LifeFeedListResult.LifeFeeds> feeds;
    private NewLifeAdapter adapter;
    /**
     * Index into tabListResult.getTabs() that picks the tab id for every request. It is also
     * compared with the stored per-user refresh position.
     */
    private int tabIndex;

    private LinearLayoutManager layoutManager;

    /**
     * Allows one hide or show animation per scroll gesture. It is set false once an animation
     * fires and set true again when scrolling goes idle.
     */
    private boolean headerAnimReady;
    /**
     * Vertical scroll offset at the last idle state; the hide and show thresholds in onScrolled
     * are measured from it.
     */
    private int savedScrollOffset;

    /**
     * Filter codes sent as the request type and passed to adapter.setSelectedTab. feedType holds
     * the current one, and it also decides which timestamp load-more pages by.
     */
    private int feedTypeAll = 0;
    private int feedTypeGood = 1;
    private int feedTypeNew = 2;
    private int feedType;
    ScrollListener scrollListener;

    /**
     * Ads waiting to go into the list; load-more takes the first one and removes it.
     */
    List<TTFeedAd> adList = new ArrayList<>();
    /**
     * Starts with a zero scroll baseline, the All filter and the header animation armed.
     */
    public NewLifeFeedListFragment() {
        this.savedScrollOffset = 0;
        this.feedType = feedTypeAll;
        headerAnimReady = true;
    }

    public void setTabIndex(int currentItem) {
        this.tabIndex = currentItem;
    }

    public void setTabListResult(LifeTabListResult tabListResult) {
        this.tabListResult = tabListResult;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Views must be bound before either setup step runs, because both use the bound fields.
     * setupRecyclerView also creates the feeds list and the adapter.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WeloveLog.d(LOG_TAG,"initViews");
        View view = inflater.inflate(R.layout.new_life_item_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        setupTabButtons();
        setupRecyclerView();
        return view;
    }


    @Override
    protected void loadData() {
        WeloveLog.d(LOG_TAG,"initData");
        loadFeeds();
    }

    /**
     * Every time the fragment becomes visible it goes back to the All filter. If the stored
     * refresh position names this tab, that position is cleared.
     */
    @Override
    protected void markVisible() {
        super.markVisible();
        selectAllTab();

        if(tabIndex==UserLocalSettings.getInstance().getNewLifeRefreshPosition(UserSpaceData.getInstance().getCurUserId())){
            UserLocalSettings.getInstance().setNewLifeRefreshPosition(UserSpaceData.getInstance().getCurUserId(), -1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the image viewer: the like state and count are written into the feed at
        // "feed_position" (0 if the extra is absent), and the list is redrawn through updateFeeds.
        if (requestCode == ImagePageIndicatorForLifeActivity.REQUEST_CODE_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isliked = data.getBooleanExtra(ImagePageIndicatorForLifeActivity.IS_LIKE, false);
                int like_amount = data.getIntExtra(ImagePageIndicatorForLifeActivity.LIKE_COUNT, 0);
                int pos = data.getIntExtra("feed_position", 0);
                feeds.get(pos).setLikeCnt(like_amount);
                feeds.get(pos).setIsLike(isliked ? 1 : 0);
                adapter.updateFeeds(feeds);
            }

        } else if (requestCode == NewLifeActivity.REQUEST_CODE_FEED_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isliked = data.getBooleanExtra(ImagePageIndicatorForLifeActivity.IS_LIKE, false);
                int like_amount = data.getIntExtra(ImagePageIndicatorForLifeActivity.LIKE_COUNT, 0);
                int pos = data.getIntExtra("feed_position", 0);
                feeds.get(pos).setLikeCnt(like_amount);
                feeds.get(pos).setIsLike(isliked ? 1 : 0);
                adapter.updateFeeds(feeds);
            }
            if (resultCode == NewLifeFeedActivity.RESULT_CODE_DELETE_FEED) {
                int feedPos = data.getIntExtra("position", 0);
                removeFeed(feedPos);
            }
        }
    }

    /**
     * Sets up a vertical list with pull-to-refresh and load-more, the scroll logic for the header,
     * and the two loading callbacks. It then creates the shared list and the adapter.
     */
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(rvNewLife.getContext(), LinearLayoutManager.VERTICAL, false);
        rvNewLife.setLayoutManager(layoutManager);
        rvNewLife.setPullRefreshEnabled(true);
        rvNewLife.setLoadingMoreEnabled(true);


        rvNewLife.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Passes every scroll state to the host's listener, so setScrollListener must have
                // been called before the user scrolls.
                scrollListener.onScrollChange(newState);

                // At rest the animation gate opens again and the current offset becomes the new
                // baseline, so each gesture is measured from where the last one stopped.
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    headerAnimReady = true;
                    savedScrollOffset = rvNewLife.computeVerticalScrollOffset();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();

                int scrollOffset = rvNewLife.computeVerticalScrollOffset();

                // Hide the tab header after scrolling down far enough, show it again after scrolling back up
                if(headerAnimReady){
                    // The thresholds differ: the header hides after 50 dp of downward travel and
                    // shows after 100 dp of upward travel. For example, if dip2px(50) is 150 px,
                    // scrolling from baseline 0 to 160 hides the header. Bringing it back would
                    // then need the offset to reach -300 px relative to the baseline.
                    if(scrollOffset-savedScrollOffset> DensityUtil.dip2px(50.0F)){
                        headerAnimReady = false;
                        hideHeader();
                    }else if(scrollOffset-savedScrollOffset<-DensityUtil.dip2px(100.0F)){
                        headerAnimReady = false;
                        showHeader();
                    }
                }

                // When item 0 or 1 is the first fully visible item, the header is hidden. A result
                // of -1 (no item fully visible) goes on to the tag check instead.
                if (firstVisibleItem < 2 && firstVisibleItem >= 0) {
                    llHeadLayout.setVisibility(View.GONE);
                } else {
                    // Looks at the list child under the bottom centre of the header. With tag 1
                    // the header shows only once that child's top has scrolled above the list's
                    // top edge. With tag 3 it always shows. Any other tag, or no child, leaves its
                    // visibility unchanged.
                    View view = recyclerView.findChildViewUnder(llHeadLayout.getMeasuredWidth() / 2, llHeadLayout.getMeasuredHeight());
                    if (view != null && view.getTag() != null) {
                        int tag = (int) view.getTag();
                        if (tag == 1) {
                            if (view.getTop() >= 0) {
                                llHeadLayout.setVisibility(View.GONE);
                            } else {
                                llHeadLayout.setVisibility(View.VISIBLE);
                            }
                        } else if (tag == 3) {
                            llHeadLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        rvNewLife.setLoadingMoreProgressStyle(7);
        rvNewLife.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                // Pull-to-refresh asks for the first page (top 1, time 0) of the current filter,
                // using its own subscriber rather than feedCallback.
                final LifeFeedListReq request = new LifeFeedListReq(new ApiSubscriber() {

                    @Override
                    public void onNext(Object newResult) {
                        LifeFeedListResult event = (LifeFeedListResult) newResult;
                        onFeedsLoaded(event);
                    }


                    public void onFeedsLoaded(LifeFeedListResult event) {
                        feeds.clear();
                        feeds.addAll(event.getFeeds());
                        adapter.setFeeds(feeds);
                        // unbind nulls rvNewLife, so a response that arrives after the view is
                        // destroyed skips all UI updates past this point.
                        if(null==rvNewLife){
                            return;
                        }
                        rvNewLife.refreshComplete();
                        // Paints the All button as selected and the other two as unselected.
                        tvFeedAll.setBackgroundResource(R.drawable.life_tab_gray_radius_bg);
                        tvFeedAll.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_303032));
                        tvFeedNew.setBackgroundResource(R.color.white);
                        tvFeedNew.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));
                        tvFeedGood.setBackgroundResource(R.color.white);
                        tvFeedGood.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));
                    }

                    @Override
                    public void onError(final Throwable e) {
                        super.onError(e);
                        if(null!=rvNewLife){
                            rvNewLife.refreshFailed();
                        }
                        // Errors go to the account handler first, then to a toast with a generic
                        // failure message; setNextHandler fixes that order.
                        ErrorDispatcher dispatcher = new ErrorDispatcher();
                        AccountErrorHandler accountErrorHandler = new AccountErrorHandler(getActivity());
                        ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.group_feed_operation_failed));
                        dispatcher.setHandler(accountErrorHandler);
                        accountErrorHandler.setNextHandler(toastErrorHandler);
                        dispatcher.dispatch(e);

                    }
                }, (RxAppCompatActivity) getActivity());

                request.setType(feedType);
                request.setTop(1);
                request.setTabId(tabListResult.getTabs().get(tabIndex).getTabId());
                request.setTime(0);
                RequestExecutor.getInstance().submit(request);
            }

            @Override
            public void onLoadMore() {

                // Load-more pages from the last feed's timestamp, so no request is sent while the
                // list is empty.
                if(feeds!=null&&feeds.size()>0){
                    final LifeFeedListReq request = new LifeFeedListReq(new ApiSubscriber() {
                        @Override
                        public void onNext(Object newResult) {
                            LifeFeedListResult event = (LifeFeedListResult) newResult;
                            onFeedsLoaded(event);
                        }

                        public void onFeedsLoaded(LifeFeedListResult event) {
                            feeds.addAll(event.getFeeds());

                            // Insert an ad feed at position 24 once enough feeds are loaded
                            if(feeds.size()>=24 && adList.size()> 0 && feedsLoaded){
                                LifeFeedListResult.LifeFeeds feed = new LifeFeedListResult.LifeFeeds();
                                feed.setIsAd(1);
                                TTFeedAd ttFeedAd = adList.get(0);
                                feed.setTtFeedAd(ttFeedAd);
                                feeds.add(24,feed);
                                adList.remove(ttFeedAd);
                            }

                            adapter.setFeeds(feeds);
                            if(null!=rvNewLife){
                                rvNewLife.loadMoreComplete();
                            }
                        }

                        @Override
                        public void onError(final Throwable e) {
                            super.onError(e);
                            if(null!=rvNewLife){
                                rvNewLife.loadMoreFailed();
                            }
                            ErrorDispatcher dispatcher = new ErrorDispatcher();
                            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(getActivity());
                            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.group_feed_operation_failed));
                            dispatcher.setHandler(accountErrorHandler);
                            accountErrorHandler.setNextHandler(toastErrorHandler);
                            dispatcher.dispatch(e);
                        }
                    }, (RxAppCompatActivity) getActivity());

                    request.setTabId(tabListResult.getTabs().get(tabIndex).getTabId());
                    request.setType(feedType);
                    // All and Good page by the last feed's mtime and New by its time. Any other
                    // type would send no time at all.
                    if(feedType==feedTypeAll||feedType==feedTypeGood){
                        request.setTime(feeds.get(feeds.size()-1).getMtime());
                    }else if(feedType==feedTypeNew){
                        request.setTime(feeds.get(feeds.size()-1).getTime());
                    }
                    RequestExecutor.getInstance().submit(request);
                }
            }
        });


        // The adapter captures tabListResult and tabIndex as they are at this point. Those setters
        // have to be called before the view is created.
        feeds = new ArrayList<>();
        adapter = new NewLifeAdapter(this, feeds, tabListResult, tabIndex, this);
        adapter.setSelectedTab(feedTypeAll);
        rvNewLife.setAdapter(adapter);

        // Must come after the adapter exists, because selectAllTab returns early while the adapter
        // is null.
        selectAllTab();
    }

    /**
     * Starts with All drawn as selected and connects each button to its reload.
     */
    private void setupTabButtons() {
        tvFeedAll.setBackgroundResource(R.drawable.life_tab_gray_radius_bg);
        tvFeedAll.setTextColor(ResourceUtil.getColor(R.color.text_primary));
        rlFeedAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAllFeeds();
            }
        });

        tvFeedGood.setBackgroundResource(R.color.white);
        tvFeedGood.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));
        rlFeedGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshGoodFeeds();
            }
        });

        tvFeedNew.setBackgroundResource(R.color.white);
        tvFeedNew.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));
        rlFeedNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshNewFeeds();
            }
        });
    }

    /**
     * position indexes the shared feeds list; the whole list is pushed to the adapter again
     * afterwards.
     */
    public void removeFeed(int position){
        feeds.remove(position);
        adapter.setFeeds(feeds);
    }

    public void showHeader(){
        llHeadLayout.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
    }

    public void hideHeader(){
        // Moves the header up by its full height, so it slides out above the list. showHeader
        // moves it back to zero.
        llHeadLayout.animate().translationY(-llHeadLayout.getHeight()).setInterpolator(new LinearInterpolator()).start();
    }

    /**
     * Resets feedsLoaded so that load-more does not insert ads until this response arrives. The
     * response goes through the shared feedCallback.
     */
    private void loadFeeds() {

        if(tabListResult!=null){
            feedsLoaded = false;
            LifeFeedListReq request = new LifeFeedListReq(feedCallback, (RxAppCompatActivity) getActivity());
            request.setTabId(tabListResult.getTabs().get(tabIndex).getTabId());
            request.setType(feedType);
            request.setTop(1);
            request.setTime(0);
            RequestExecutor.getInstance().submit(request);
        }
    }

    /**
     * Set true only by feedCallback's success path and set false by loadFeeds.
     */
    private boolean feedsLoaded;
    /**
     * Shared by the initial load, the reload on resume, the retry and the three filter reloads.
     * Each success replaces the list with the response.
     */
    ApiSubscriber feedCallback = new ApiSubscriber() {

        @Override
        public void onNext(Object newResult) {
            LifeFeedListResult event = (LifeFeedListResult) newResult;
            onFeedsLoaded(event);
        }

        public void onFeedsLoaded(LifeFeedListResult event) {
            feedsLoaded = true;
            // Switches to the content state first, then to the empty state if the response held no
            // feeds.
            showLoadSuccess();
            feeds.clear();
            feeds.addAll(event.getFeeds());
            adapter.setFeeds(feeds);
            if(feeds.size()<1){
                showEmpty();
            }
        }

        @Override
        public void onError(final Throwable e) {
            super.onError(e);
            // Shows the failed state, which makes onRetryLoad available, then sends the error
            // through the account and toast handlers.
            showLoadFailed();
            ErrorDispatcher dispatcher = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(NewLifeFeedListFragment.this.getActivity());
            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.group_feed_operation_failed));
            dispatcher.setHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(toastErrorHandler);
            dispatcher.dispatch(e);
        }
    };

    @Override
    public void onResume() {
        // Read before super.onResume(), whose markVisible clears the flag.
        boolean refresh = tabIndex==UserLocalSettings.getInstance().getNewLifeRefreshPosition(UserSpaceData.getInstance().getCurUserId());
        super.onResume();

        // Reloads only the tab named by the stored position. It is reset to -1 so later resumes do
        // not reload again.
        if(refresh){
            loadFeeds();
            UserLocalSettings.getInstance().setNewLifeRefreshPosition(UserSpaceData.getInstance().getCurUserId(), -1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this every bound view is null; the list callbacks check rvNewLife for this reason.
        unbinder.unbind();
    }

    /**
     * feedType is set before the null check, so the filter still changes when the call comes
     * before the views or the adapter exist.
     */
    private void selectAllTab() {
        feedType = feedTypeAll;

        if (null == tvFeedAll || null == adapter) {
            return;
        }

        tvFeedAll.setBackgroundResource(R.drawable.life_tab_gray_radius_bg);
        tvFeedAll.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_303032));
        tvFeedNew.setBackgroundResource(R.color.white);
        tvFeedNew.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));
        tvFeedGood.setBackgroundResource(R.color.white);
        tvFeedGood.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));

        adapter.setSelectedTab(feedType);
    }

    /**
     * Sends a first-page request through feedCallback and jumps back to the top. Unlike loadFeeds,
     * it leaves feedsLoaded as it is.
     */
    private void refreshAllFeeds() {

        selectAllTab();
        LifeFeedListReq request = new LifeFeedListReq(feedCallback, (RxAppCompatActivity) getActivity());
        request.setTabId(tabListResult.getTabs().get(tabIndex).getTabId());
        request.setType(feedType);
        request.setTime(0);
        request.setTop(1);
        rvNewLife.scrollToPosition(0);
        RequestExecutor.getInstance().submit(request);
    }

    /**
     * Switches to the New filter, repaints the three buttons, reloads the first page and tells the
     * adapter which filter is selected.
     */
    private void refreshNewFeeds() {

        feedType = feedTypeNew;

        tvFeedAll.setBackgroundResource(R.color.white);
        tvFeedAll.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));

        tvFeedNew.setBackgroundResource(R.drawable.life_tab_gray_radius_bg);
        tvFeedNew.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_303032));

        tvFeedGood.setBackgroundResource(R.color.white);
        tvFeedGood.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));

        LifeFeedListReq request = new LifeFeedListReq(feedCallback, (RxAppCompatActivity) getActivity());
        request.setTabId(tabListResult.getTabs().get(tabIndex).getTabId());
        request.setType(feedType);
        request.setTime(0);
        request.setTop(1);
        RequestExecutor.getInstance().submit(request);

        rvNewLife.scrollToPosition(0);

        adapter.setSelectedTab(feedType);
    }

    /**
     * Same steps as refreshNewFeeds, but for the Good filter.
     */
    private void refreshGoodFeeds() {

        feedType = feedTypeGood;

        tvFeedAll.setBackgroundResource(R.color.white);
        tvFeedAll.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));

        tvFeedNew.setBackgroundResource(R.color.white);
        tvFeedNew.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_items));

        tvFeedGood.setBackgroundResource(R.drawable.life_tab_gray_radius_bg);
        tvFeedGood.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_303032));

        LifeFeedListReq request = new LifeFeedListReq(feedCallback, (RxAppCompatActivity) getActivity());
        request.setTabId(tabListResult.getTabs().get(tabIndex).getTabId());
        request.setType(feedType);
        request.setTime(0);
        request.setTop(1);
        rvNewLife.scrollToPosition(0);
        RequestExecutor.getInstance().submit(request);

        adapter.setSelectedTab(feedType);
    }

    /**
     * Selection callbacks map onto the filters: cleared loads All, changed loads New, reset loads
     * Good.
     */
    @Override
    public void onSelectionCleared() {
       refreshAllFeeds();
    }

    @Override
    public void onSelectionChanged() {
        refreshNewFeeds();
    }

    @Override
    public void onSelectionReset() {
        refreshGoodFeeds();
    }

    /**
     * A retry from the failed state repeats the initial load.
     */
    @Override
    protected void onRetryLoad() {
        loadFeeds();
    }
}
