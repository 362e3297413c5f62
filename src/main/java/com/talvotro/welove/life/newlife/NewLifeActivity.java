/*
 * An Android activity shows a tabbed feed screen whose tabs come from a server tab list, with one
 * feed fragment per ViewPager page. It also has a post button, a startup ad that closes itself
 * after a countdown, and a notification icon with a count, dot or looping animation. onCreate
 * binds the views, requests the tab list, pulls ad data and checks push counts; the tab list
 * response then builds the pager adapter, and each onResume tries to show the ad. The loaded
 * tabListResult is handed to the post, group list, user center and notification screens. Results
 * from those screens come back through onActivityResult, keyed by request code.
 */
package com.talvotro.welove.life.newlife;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.ad.AdDisplayInfo;
import com.talvotro.welove.ad.AdLocalItem;
import com.talvotro.welove.ad.AdLocalSettings;
import com.talvotro.welove.ad.AdManager;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.life.newlife.callback.ScrollListener;
import com.talvotro.welove.model.receive.ad.AdReceive;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.badgenumber2.PushCache.PushCount;
import com.talvotro.welove.push.badgenumber2.PushCache.PushQuery;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.rxapi.homegroup.model.HomeGroupModel;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedReadTimeReq;
import com.talvotro.welove.rxapi.newLife.request.LifeTabListReq;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.rxnetwork.base.error.ApiException;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.loading.WeloveLoadingViewV2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class NewLifeActivity extends ScreenLockBaseActivity implements SimplePromptDialogFragment.PromptListener, ScrollListener, WeloveLoadingViewV2.LoadingV2Listener {

    /**
     * These codes are public, non-final statics; the group list screen must answer with
     * RESULT_CODE_CHOOSE_GROUP (101 + 1 = 102) for the selected tab to be applied.
     */
    public static int REQUEST_CODE_CHOOSE_GROUP = 101;
    public static int RESULT_CODE_CHOOSE_GROUP = REQUEST_CODE_CHOOSE_GROUP + 1;
    public static int REQUEST_CODE_FEED_DETAIL = 103;

    /**
     * Links scrollIndicatorLife to viewpagerLife so tab clicks and page swipes stay in step; it is
     * built in initIndicator and gets its adapter once the tab list arrives.
     */
    com.shizhefei.view.indicator.IndicatorViewPager indicatorPresenter;

    List<HomeGroupModel.BannersBean> banners;
    /**
     * Stays null until the tab list request succeeds, so the screens that receive it before then
     * get a null extra.
     */
    private LifeTabListResult tabListResult;

    private AdManager adManager;
    /**
     * A single background thread only fires ad countdown ticks; each tick is posted to handler, so
     * closeCountdown and the views are touched only on the main thread.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> adCountdownTask;
    private final Handler handler = new Handler();
    /**
     * Seconds left before the ad closes itself; closeAd resets it to 4, but startAdCountdown does
     * not, so a restarted countdown continues from the remaining value.
     */
    private int closeCountdown = 4;
    private String logTag = NewLifeActivity.class.getSimpleName();

    @BindView(R.id.scroll_indicator_life)
    ScrollIndicatorView scrollIndicatorLife;
    @BindView(R.id.viewpager_life)
    ViewPager viewpagerLife;
    @BindView(R.id.iv_group_list)
    ImageView ivGroupList;
    @BindView(R.id.fab_post_feed)
    RelativeLayout fabPostFeed;
    @BindView(R.id.ad_show_image)
    ImageView adShowImage;
    @BindView(R.id.ad_show_close_img)
    ImageView adShowCloseImg;
    @BindView(R.id.ad_show_layout)
    RelativeLayout adShowLayout;
    @BindView(R.id.ab_life_home_notification_layer_0)
    ImageView abLifeHomeNotificationLayer0;
    @BindView(R.id.ab_life_home_notification_layer_1)
    ImageView abLifeHomeNotificationLayer1;
    @BindView(R.id.ab_life_home_notification_layer_h)
    ImageView abLifeHomeNotificationLayerH;
    @BindView(R.id.ab_life_home_nav_notify_count)
    TextView abLifeHomeNavNotifyCount;
    @BindView(R.id.ab_life_home_nav_notification_btn)
    LinearLayout abLifeHomeNavNotificationBtn;
    @BindView(R.id.ab_life_home_nav_notify_dot)
    ImageView abLifeHomeNavNotifyDot;
    @BindView(R.id.ab_life_home_notification)
    RelativeLayout abLifeHomeNotification;
    @BindView(R.id.ab_life_home_user_center)
    LinearLayout abLifeHomeUserCenter;
    @BindView(R.id.iv_life_title_close)
    LinearLayout ivLifeTitleClose;
    @BindView(R.id.rl_main_notification_title)
    RelativeLayout rlMainNotificationTitle;
    @BindView(R.id.rl_group_list)
    RelativeLayout rlGroupList;
    @BindView(R.id.rl_recyclerview)
    RelativeLayout rlRecyclerview;
    @BindView(R.id.welove_loading_view)
    WeloveLoadingViewV2 weloveLoadingView;

    /**
     * notifyAnimSetA and notifyAnimSetB animate the two icon layers; B's end listener restarts
     * both, which makes the badge animation loop.
     */
    private AnimatorSet notifyAnimSetA;
    private AnimatorSet notifyAnimSetB;
    private Handler animHandlerA = new Handler();
    private Handler animHandlerB = new Handler();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity Context such as the application
     * context.
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, NewLifeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_life);
        ButterKnife.bind(this);
        // Builds the pager and fires the tab list request, so the loading view is already showing
        // when the other setup steps run.
        initIndicator();

        initAd();

        checkPushSettings();

        fabPostFeed.setOnClickListener(view -> {
            // The fast-click guard drops repeated taps on the same view id, so the post screen is
            // not opened twice.
            if (FastClickUtil.notFastClick(view.getId())) {
                //如果绑定了手机号就跳转到发帖，否则进行手机校验
                if (!WeloveStringUtil.isEmpty(UserSpaceData.getInstance().getVerifiedPhone())) {
                    Intent intent = new Intent(NewLifeActivity.this, NewlifePostActivity.class);
                    intent.putExtra(NewlifePostActivity.INTENT_LIST, tabListResult);
                    // indicatorPresenter.getCurrentItem() is passed as the starting tab position for the post
                    // screen.
                    intent.putExtra(NewlifePostActivity.INTENT_POSITION, indicatorPresenter.getCurrentItem());
                    startActivityForResult(intent, NewlifePostActivity.POST_FEED_REQUEST_CODE);
                } else {
                    // Without a verified phone a prompt is shown instead; its confirm button
                    // reaches onConfirm, which opens the bind-phone screen with request code 5001.
                    SimplePromptDialogFragment dialog = new SimplePromptDialogFragment();
                    dialog.setContext(getString(R.string.verify_text1) + getString(R.string.verify_text2));
                    dialog.setTitle("提示");
                    dialog.setOkText("去绑定");
                    dialog.setListener(this);
                    dialog.showDialog(getSupportFragmentManager());
                }
            }
        });
        weloveLoadingView.setListener(this);

        //用户进入生活后清除新用户标记
        if( UserLocalSettings.getInstance().isNewLifeNewUser(UserSpaceData.getInstance().getCurUserId())){
            UserLocalSettings.getInstance().setNewLifeNewUser(UserSpaceData.getInstance().getCurUserId(), false);
        }

    }

    @Override
    public void onConfirm(Object obj, int tabIndex) {
        // Phone verification is the settings' bind-phone screen (as in NewLifeCommentActivity and
        // ChatActivity); it returns RESULT_OK once the phone is verified.
        Intent intent = new Intent(this, com.talvotro.welove.settings.BindPhoneActivity.class);
        // 5001 is matched in onActivityResult; there, RESULT_OK opens the post screen the same way
        // the post button does.
        startActivityForResult(intent, 5001);
        overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);
    }

    private void initAd() {
        adManager = new AdManager(AppContextHolder.getInstance().getContext());
        // Once the ad image has been downloaded, its data, local path and display type are saved,
        // so that getAd4Display in showStartupAd can find it later.
        adManager.setDownloadListener(new AdManager.DownloadAdImgListener() {
            @Override
            public void onAdImgDownloaded(Object o, String localPath, int result, int adDisplayType) {
                AdLocalSettings.getInstance().setLocalAdInfo((AdReceive) o, localPath, adDisplayType);
            }
        });

        // Ad data is fetched asynchronously, so an ad pulled now may only be shown on a later
        // onResume.
        adManager.pullAdInfo(1, 6);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad is checked on every resume, not just the first, so it can reappear after
        // returning from another screen if getAd4Display still offers it.
        showStartupAd();
    }

    @Override
    protected void onDestroy() {
        // Queued playAnim runnables are removed first, so none can create and start a new animator
        // after stopAnim has ended the current ones.
        animHandlerA.removeCallbacksAndMessages(null);
        animHandlerB.removeCallbacksAndMessages(null);
        stopAnim();
        super.onDestroy();
    }

    /**
     * The value 6 passed here is the same one used in initAd's pull and in closeAd's display
     * bookkeeping, so all three refer to the same ad entries.
     */
    public void showStartupAd() {
        if (adManager != null) {
            final AdLocalItem adItem = adManager.getAd4Display(6);
            if (adItem != null) {
                ImageLoader.getInstance().load(adItem.getLocalPath()).roundType(1).roundRadius(DensityUtil.dip2px(10)).into(adShowImage);
                adShowImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ad is closed and its show count recorded before the target opens, so
                        // the count rises on a click just as on a manual or timed close.
                        closeAd(adItem.getId());

                        adManager.openAdTarget(NewLifeActivity.this,
                                adItem.getOpType(), adItem.getGameType(), adItem.getFeedId(), adItem.getLink(), adItem.getLinkName());
                    }
                });
                adShowLayout.setVisibility(View.VISIBLE);
                adShowCloseImg.setOnClickListener(view -> {
                    closeAd(adItem.getId());
                });

                // The auto-close timer starts only when an ad is actually shown; if no ad is
                // available, the layout is hidden and no task is scheduled.
                startAdCountdown(adItem);
            } else {
                adShowLayout.setVisibility(View.GONE);
            }
        }

    }

    private void startAdCountdown(AdLocalItem adItem) {
        // Cancelling first keeps a single periodic task alive when showStartupAd runs again on a
        // later resume.
        cancelAdCountdown();
        // Ticks begin immediately and repeat every 1000 ms; with closeCountdown at 4, ticks at 0,
        // 1, 2 and 3 seconds count it down to 0, and the tick at 4 seconds closes the ad.
        adCountdownTask = scheduler.scheduleAtFixedRate(() -> countdownTick(adItem), 0, 1000, TimeUnit.MILLISECONDS);
    }

    private void countdownTick(AdLocalItem adItem) {
        // The scheduler thread must not touch views or closeCountdown, so the work is posted to
        // the main thread handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (closeCountdown <= 0) {
                    closeAd(adItem.getId());
                } else {
                    closeCountdown--;
                }
            }
        });
    }

    /**
     * Closing stops the timer, raises the stored show count for this ad and records the current
     * time, then hides the layout and resets the countdown for the next showing.
     */
    public void closeAd(long adId) {
        try {
            cancelAdCountdown();
            AdDisplayInfo adDisplayInfo = AdLocalSettings.getInstance().getAdDisplayInfoById(6, adId);
            // With no stored display info, the count starts at 1; otherwise it becomes the
            // previous count + 1, so 2 shows stored become 3.
            AdLocalSettings.getInstance().updateAdDisplayInfo(6, adId, adDisplayInfo == null ? 1 : adDisplayInfo.getShowCount() + 1, System.currentTimeMillis());
            adShowLayout.setVisibility(View.GONE);
            closeCountdown = 4;
        } catch (Exception e) {
            Log.d(logTag, "maybe current page is destroy");
        }
    }

    private void cancelAdCountdown() {
        if (adCountdownTask != null) {
            // Interrupting is allowed, but a tick already posted to handler may still run once
            // after the cancel.
            adCountdownTask.cancel(true);
            adCountdownTask = null;
        }
    }

    private void initIndicator() {
        // Selected tabs use the pink color and 16.8 text size; unselected tabs use the dark text
        // color and size 16.
        scrollIndicatorLife.setOnTransitionListener(new com.shizhefei.view.indicator.transition.OnTransitionTextListener().setColor(ResourceUtil.getColor(R.color.pink_primary), ResourceUtil.getColor(R.color.text_color_dialog_303032)).setSize(16.8f, 16));
        LifeIndicatorScrollBar scrollBar = new LifeIndicatorScrollBar(this, ResourceUtil.getDrawable(R.drawable.new_life_indicator_downline), DensityUtil.dip2px(3));
        scrollIndicatorLife.setScrollBar(scrollBar);

        // Keeps two pages on each side of the current one alive, so nearby feed fragments are not
        // rebuilt on every swipe.
        viewpagerLife.setOffscreenPageLimit(2);
        indicatorPresenter = new com.shizhefei.view.indicator.IndicatorViewPager(scrollIndicatorLife, viewpagerLife);

        loadTabList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CHOOSE_GROUP) {
            if (resultCode == RESULT_CODE_CHOOSE_GROUP) {
                // This branch reads data without a null check; the group index defaults to 0 and
                // jumps to that tab without scrolling.
                int position = data.getIntExtra("group", 0);
                indicatorPresenter.setCurrentItem(position, false);
            }
        } else if (requestCode == NewlifePostActivity.POST_FEED_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // After a successful post, the tab index is stored per user as the refresh
                // position, and the pager jumps to that tab.
                int position = data.getIntExtra("group", 0);
                //发帖成功需要刷新帖子列表
                UserLocalSettings.getInstance().setNewLifeRefreshPosition(UserSpaceData.getInstance().getCurUserId(), position);
                indicatorPresenter.setCurrentItem(position, false);
            }
        } else if (requestCode == REQUEST_CODE_FEED_DETAIL) {
            // A feed detail result reports a read time only when feedId is non-zero and the time
            // is positive; for example, feedId 0 or time 0 sends nothing.
            if (data != null) {
                long feedId = data.getLongExtra("feedId", 0);
                long dbid = data.getLongExtra("time", 0);

                if (feedId != 0 && dbid > 0) {
                    // The response of the read-time request is ignored; onFeedRead has an empty
                    // body.
                    LifeFeedReadTimeReq api = new LifeFeedReadTimeReq(new ApiSubscriber<JsonModel>() {
                        @Override
                        public void onNext(JsonModel jsonModel) {
                            onFeedRead(jsonModel);
                        }

                        void onFeedRead(JsonModel jsonModel) {
                        }
                    }, getApplicationContext());
                    api.setFeedId(feedId);
                    api.setTime(dbid);

                    RequestExecutor.getInstance().submit(api);
                }
            }
        } else if (requestCode == 5001){
            // Only a verified phone (RESULT_OK) leads on to the post screen; it is opened with the
            // current tab as the start position, the same way as the post button.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(NewLifeActivity.this, NewlifePostActivity.class);
                intent.putExtra(NewlifePostActivity.INTENT_LIST, tabListResult);
                intent.putExtra(NewlifePostActivity.INTENT_POSITION, indicatorPresenter.getCurrentItem());
                startActivityForResult(intent, NewlifePostActivity.POST_FEED_REQUEST_CODE);
                overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);
            }

        }

    }


    /**
     * This field is created with the activity instance, so it can call back into it through
     * NewLifeActivity.this when the tab list request finishes.
     */
    ApiSubscriber<LifeTabListResult> tabListCallback = new ApiSubscriber<LifeTabListResult>() {
        @Override
        public void onNext(LifeTabListResult result) {
            onTabListLoaded(result);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The error view is shown for every failure, and its reload button calls
            // onClickReload, which runs loadTabList again.
            showLoadError();

            if (e instanceof ApiException) {
                ApiException exception = (ApiException) e;

                // Codes 1501 to 1599 (1500 itself is excluded) go to the account handler first,
                // then to a toast handler that is chained after it.
                if (exception.getErrorCode() > 1500 && exception.getErrorCode() <= 1599) {
                    ErrorDispatcher dispatcher = new ErrorDispatcher();
                    AccountErrorHandler accountErrorHandler = new AccountErrorHandler(NewLifeActivity.this);
                    ToastErrorHandler errorHandler = new ToastErrorHandler("");
                    dispatcher.setHandler(accountErrorHandler);
                    accountErrorHandler.setNext(errorHandler);
                    dispatcher.dispatch(e);
                }
            }

        }

        void onTabListLoaded(LifeTabListResult result) {
            // The loading view's view() call is made before the adapter is set; showContent, the
            // listener callback, is what makes the list container visible.
            showLoading();
            tabListResult = result;
            // Each load creates a fresh adapter from the new result, so a reload replaces every
            // page and tab.
            indicatorPresenter.setAdapter(new FeedPagerAdapter(getSupportFragmentManager(),tabListResult,NewLifeActivity.this));

            // The group list button appears only after tabs load, so its click always has a
            // non-null tabListResult to pass on.
            ivGroupList.setVisibility(View.VISIBLE);
            ivGroupList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtil.notFastClick(view.getId())){
                        Intent intent = new Intent(NewLifeActivity.this,NewLifeGroupListActivity.class);
                        intent.putExtra("list",tabListResult);
                        startActivityForResult(intent, REQUEST_CODE_CHOOSE_GROUP);
                    }
                }
            });
        }
    };

    /**
     * The request runs asynchronously; hideLoading is called right after submitting, and it shows
     * the spinner and hides the list until the callback chooses content or error.
     */
    private void loadTabList() {

        LifeTabListReq api = new LifeTabListReq(tabListCallback, this);
        RequestExecutor.getInstance().submit(api);

        hideLoading();
    }


    @Override
    public void onScrollChange(int scrollY) {
        if (scrollY == 0) {
            fabPostFeed.animate().translationX(0).setInterpolator(new LinearInterpolator()).start();
        } else {
            fabPostFeed.animate().translationX(fabPostFeed.getWidth()).setInterpolator(new LinearInterpolator()).start();
        }
    }

    /**
     * Builds one tab label and one feed fragment per entry in the tab list, with the activity as
     * each fragment's scroll listener.
     */
    private class FeedPagerAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private ScrollListener listener;
        private LifeTabListResult tabs;

        public FeedPagerAdapter(FragmentManager fragmentManager,LifeTabListResult tabList,ScrollListener listener) {
            super(fragmentManager);
            this.listener = listener;
            this.tabs = tabList;
        }

        @Override
        public int getCount() {
            // Assumes getTabs() is non-null; an empty list gives a pager with no pages.
            return this.tabs.getTabs().size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_UNCHANGED tells ViewPager to keep its current fragments when notified of a
            // data change, rather than rebuild them.
            return PagerAdapter.POSITION_UNCHANGED;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled convertView is reused as the TextView; a new one is inflated only when
            // none is passed in.
            TextView textView = (TextView) convertView;

            if (textView == null) {
                textView = (TextView) getLayoutInflater().inflate(R.layout.tab_top, container, false);
            }

            textView.setText(this.tabs.getTabs().get(position).getName());
            // The width is the measured text extent plus 18 dp of padding; for example, a text
            // right edge of 42 px plus 18 dp at density 2 (36 px) gives 78 px.
            textView.setWidth((int) (1.0F * measureTabWidth(textView)) + DensityUtil.dip2px(18));
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // A new fragment is created per page, carrying the full tab list and its index, so it
            // can find its own tab's data.
            NewLifeFeedListFragment fragment = new NewLifeFeedListFragment();
            fragment.setTabListResult(this.tabs);
            fragment.setScrollListener(listener);
            fragment.setTabIndex(position);

            return fragment;
        }

        private int measureTabWidth(TextView tv) {
            if (tv == null) return 0;

            Rect bounds = new Rect();
            String text = tv.getText().toString();
            tv.getPaint().getTextBounds(text, 0, text.length(), bounds);
            // left + width equals the right edge of the text bounds, so any leading offset of the
            // glyphs counts toward the width.
            return bounds.left + bounds.width();
        }

    }

    public List<HomeGroupModel.BannersBean> getBanners() {
        return banners;
    }


    private void checkPushSettings() {
        if (BadgeDisplayManager.getInstance().isNewLifeNotify()) {
            List<PushQuery> list = new ArrayList<>(1);
            PushQuery query = new PushQuery();
            // The source and id range are fixed values passed to PushCache.sumCounts; together
            // with the isNewLifeNotify check, they decide which pending pushes are summed.
            query.setSourceId(1);
            query.setStartId(21006);
            query.setEndId(21007);
            list.add(query);

            PushCache.getInstance().sumCounts(list, new ResultCallback() {
                @Override
                public void returnResult(Object obj) {
                    handlePushCount((PushCount) obj);
                }

                void handlePushCount(PushCount pushCount) {
                    // Type 1 with a positive count shows a number, and type 0 with a positive
                    // count shows a dot; anything else, including a count of 0, hides the badge.
                    if (pushCount.getType() == 1 && pushCount.getCount() > 0) {
                        showNotifyCount(pushCount.getCount());
                    } else if (pushCount.getType() == 0 && pushCount.getCount() > 0) {
                        showNotifyDot();
                    } else {
                        hideNotify();
                    }
                }
            });

        } else {
            hideNotify();
        }

    }

    private void showNotifyCount(int count) {
        // Below API 11 the count text is set in the action bar's custom view; from API 11 up, the
        // count is not written here, and only the checked icon layers animate.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null && actionBar.getCustomView() != null) {
                if (abLifeHomeNavNotifyCount != null) {
                    abLifeHomeNavNotifyCount.setVisibility(View.VISIBLE);
                    abLifeHomeNavNotifyCount.setText(formatNotifyCount(count));
                }
                if (abLifeHomeNavNotifyDot != null) {
                    abLifeHomeNavNotifyDot.setVisibility(View.GONE);
                }
            }
            toggleNotifyStyle(true);
        } else {
            toggleNotifyStyle(false);
            playAnim();
        }
    }

    private void showNotifyDot() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null && actionBar.getCustomView() != null) {
                if (abLifeHomeNavNotifyCount != null) {
                    abLifeHomeNavNotifyCount.setVisibility(View.GONE);
                }
                if (abLifeHomeNavNotifyDot != null) {
                    abLifeHomeNavNotifyDot.setVisibility(View.VISIBLE);
                }
            }
            toggleNotifyStyle(true);
        } else {
            toggleNotifyStyle(false);
            playAnim();
        }
    }

    /**
     * From API 11 up, the loop is stopped and the plain icon is restored; below it, the plain icon
     * is applied only when an action bar exists.
     */
    private void hideNotify() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                if (actionBar.getCustomView() != null) {
                    if (abLifeHomeNavNotifyCount != null) {
                        abLifeHomeNavNotifyCount.setVisibility(View.VISIBLE);
                    }
                    if (abLifeHomeNavNotifyDot != null) {
                        abLifeHomeNavNotifyDot.setVisibility(View.GONE);
                    }
                }
                toggleNotifyStyle(true);
            }
        } else {
            stopAnim();
            toggleNotifyStyle(true);
        }
    }

    /**
     * true shows the plain icon and hides both overlay layers; false shows the checked icon and
     * makes layers 0 and 1 visible so playAnim has something to animate.
     */
    public void toggleNotifyStyle(boolean enabled) {
        if (abLifeHomeNotificationLayerH != null && abLifeHomeNotificationLayer0 != null && abLifeHomeNotificationLayer1 != null) {
            if (enabled) {
                abLifeHomeNotificationLayerH.setImageResource(R.drawable.icon_main_nav_life_notification);
                abLifeHomeNotificationLayer0.setVisibility(View.GONE);
                abLifeHomeNotificationLayer1.setVisibility(View.GONE);
            } else {
                abLifeHomeNotificationLayerH.setImageResource(R.drawable.icon_main_nav_life_notification_checked);
                abLifeHomeNotificationLayer0.setVisibility(View.VISIBLE);
                abLifeHomeNotificationLayer1.setVisibility(View.VISIBLE);
            }
        }
    }

    private String formatNotifyCount(int count) {
        // Counts up to 99 are shown as they are, and anything from 100 up is capped, so 150 shows
        // as "99+".
        if (count < 100) {
            return String.valueOf(count);
        } else {
            return "99+";
        }
    }

    public void stopAnim() {
        // Listeners are removed before end(), because end() fires onAnimationEnd, and B's listener
        // would otherwise restart both sets.
        if (notifyAnimSetB != null) {
            notifyAnimSetB.removeAllListeners();
            notifyAnimSetB.end();
        }
        if (notifyAnimSetA != null) {
            notifyAnimSetA.removeAllListeners();
            notifyAnimSetA.end();
        }
    }

    /**
     * Each layer's animator is created and started on its own handler post, so the work runs after
     * the current main-thread message and can be removed in onDestroy.
     */
    public void playAnim() {
        if (abLifeHomeNotificationLayer0 != null && abLifeHomeNotificationLayer1 != null) {
            if (animHandlerA != null) {
                animHandlerA.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyAnimSetA = tada(abLifeHomeNotificationLayer0);
                        if (notifyAnimSetA != null) {
                            notifyAnimSetA.start();
                        }
                    }
                });
            }
            if (animHandlerB != null) {
                animHandlerB.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyAnimSetB = tada(abLifeHomeNotificationLayer1);
                        if (notifyAnimSetB != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                            // Starting B 400 ms after A staggers the two layers, so their pulses
                            // overlap rather than match.
                            notifyAnimSetB.setStartDelay(400L);
                            notifyAnimSetB.start();

                            notifyAnimSetB.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                        notifyAnimSetA.start();

                                        notifyAnimSetB.setStartDelay(400L);
                                        notifyAnimSetB.start();
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }
                    }
                });

            }
        }
    }

    /**
     * The zoom runs 500 ms and repeats once, growing to 1.4x while fading out (1000 ms total); the
     * hold then keeps the view at normal size and full opacity for 2000 ms, also repeated once
     * (4000 ms). The whole set lasts 5000 ms.
     */
    public AnimatorSet tada(View target) {
        ObjectAnimator zoomOut = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.4f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.4f),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f)).setDuration(500);
        zoomOut.setRepeatCount(1);

        ObjectAnimator hold = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 1f, 1f)).setDuration(2000);
        hold.setRepeatCount(1);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(zoomOut, hold);
        return animatorSet;
    }

    @Override
    public void showContent() {
        rlRecyclerview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickReload(int i) {
        loadTabList();
    }


    /**
     * Called only once the tab list has arrived, through the loading view's view() method.
     */
    private void showLoading(){
        weloveLoadingView.view();
    }

    /**
     * This puts the loading view into its loading state and hides the feed container until the
     * request ends.
     */
    private void hideLoading(){
        weloveLoadingView.showLoading();
        rlRecyclerview.setVisibility(View.GONE);
    }

    private void showLoadError(){
        rlRecyclerview.setVisibility(View.GONE);
        weloveLoadingView.showError(false, R.string.get_data_failed, ResourceUtil.getStr(R.string.common_loading_reload));
    }

    @OnClick({R.id.iv_life_title_close, R.id.ab_life_home_user_center, R.id.ab_life_home_nav_notification_btn})
    public void onViewClicked(View view) {
        if (FastClickUtil.notFastClick(view.getId())) {
            switch (view.getId()) {
                case R.id.ab_life_home_user_center:
                    Intent usercenter = new Intent(NewLifeActivity.this, NewLifeUserCenterActivity.class);
                    usercenter.putExtra("tabs", tabListResult);
                    startActivity(usercenter);
                    break;
                case R.id.iv_life_title_close:
                    finish();
                    break;
                case R.id.ab_life_home_nav_notification_btn:
                    Intent abLifeHomeNavNotification = new Intent(NewLifeActivity.this, NewLifeReplyNotificationActivity.class);
                    abLifeHomeNavNotification.putExtra("tabs", tabListResult);
                    startActivity(abLifeHomeNavNotification);
                    // The badge flag is cleared before checkPushSettings runs again, so the
                    // re-check takes the hideNotify path and stops the animation.
                    BadgeDisplayManager.getInstance().clearNewLifeNotify();
                    checkPushSettings();
                    break;
            }
        }
    }
}
