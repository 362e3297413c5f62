/*
 * Runs the life home screen: a pull-to-refresh container holding a card-style image banner, a
 * tabbed ViewPager of fragments, a notification bell in the header and a full-screen startup ad
 * overlay. onCreate binds the views, creates the presenter, builds the views and only then starts
 * the presenter, which reports back through the MainLifeContract.View methods such as refreshData,
 * showStartupAd, updateBanners and the loading hooks. The ad countdown ticks on a background
 * scheduler but hops to the main thread through mainHandler, so countDown is only read and written
 * on the main thread. Each onResume recomputes the bell state from the badge and push caches, and
 * onDestroy cancels the countdown, scheduled posts and bell animations.
 */
package com.talvotro.welove.mvp.mainlife;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.talvotro.qqsweet.R;
import com.talvotro.welove.ad.AdLocalItem;
import com.talvotro.welove.ad.AdDisplayInfo;
import com.talvotro.welove.ad.AdLocalSettings;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.life.v3.manager.LifeCountManager;
import com.talvotro.welove.life.v3.notification.LifeNotificationListActivity;
import com.talvotro.welove.life.v3.profile.LifeUserCenterActivity;
import com.talvotro.welove.life.v3.view.LifePullToRefreshView;
import com.talvotro.welove.prefs.AppPreferences;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.rxapi.homegroup.model.HomeGroupModel;
import com.talvotro.welove.rxapi.homegroup.model.LifeHomeGroupData;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.CommonUtils;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageloaders.base.ImageLoader;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.skin.base.SkinBaseFragment;
import com.talvotro.welove.tools.statistic.mta.MTAReportUtil;
import com.talvotro.welove.views.PullToRefreshView;
import com.talvotro.welove.views.loading.WeloveLoadingView;
import com.talvotro.welove.widget.banner.Banner;
import com.talvotro.welove.widget.banner.loader.BannerImageLoader;
import com.talvotro.welove.widget.cardbanner.CardPageStyle;
import com.talvotro.welove.widget.flexindicator.ViewPagerTitle;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MainLifeActivity extends ScreenLockBaseActivity implements MainLifeContract.View, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, WeloveLoadingView.LoadingViewListener {

    /**
     * Read once when the class loads, so debug logging follows the log switch as it stood then,
     * not later changes.
     */
    private static final boolean logEnabled = WeloveLog.isLogEnabled();
    private static final String logTag = MainLifeActivity.class.getSimpleName();

    @BindView(R.id.iv_life_title_close)
    LinearLayout ivLifeTitleClose;
    @BindView(R.id.ab_life_home_notification_layer_h)
    ImageView abLifeHomeNotificationLayerH;
    @BindView(R.id.ab_life_home_notification_layer_0)
    ImageView abLifeHomeNotificationLayer0;
    @BindView(R.id.ab_life_home_notification_layer_1)
    ImageView abLifeHomeNotificationLayer1;
    @BindView(R.id.ab_life_home_notification)
    RelativeLayout abLifeHomeNotification;
    @BindView(R.id.ab_life_home_nav_notify_count)
    TextView abLifeHomeNavNotifyCount;
    @BindView(R.id.ab_life_home_nav_notify_dot)
    ImageView abLifeHomeNavNotifyDot;
    @BindView(R.id.ab_life_home_nav_notification_btn)
    LinearLayout abLifeHomeNavNotificationBtn;
    @BindView(R.id.ab_life_home_user_center)
    LinearLayout abLifeHomeUserCenter;
    @BindView(R.id.rl_life_home_header)
    RelativeLayout rlLifeHomeHeader;
    @BindView(R.id.vpt_life_home)
    ViewPagerTitle vptLifeHome;
    @BindView(R.id.vp_life_home)
    ViewPager vpLifeHome;
    @BindView(R.id.life_home_pull_to_refresh)
    LifePullToRefreshView lifeHomePullToRefresh;
    @BindView(R.id.ad_show_close_img)
    ImageView adShowCloseImg;
    @BindView(R.id.ad_show_close_time)
    TextView adShowCloseTime;
    @BindView(R.id.ad_show_close_layout)
    RelativeLayout adShowCloseLayout;
    @BindView(R.id.ad_show_image)
    ImageView adShowImage;
    @BindView(R.id.ad_show_layout)
    RelativeLayout adShowLayout;
    @BindView(R.id.life_home_banner)
    Banner lifeHomeBanner;
    @BindView(R.id.welove_loading_view)
    WeloveLoadingView weloveLoadingView;
    @BindView(R.id.rl_main_notification_title)
    RelativeLayout rlMainNotificationTitle;

    /**
     * Assigned only in setPresenter, so every use below depends on MainLifePresenter.create having
     * led to that call.
     */
    private MainLifePresenter presenter;

    /**
     * One title is listed, and the pager adapter's page count and page titles are both taken from
     * this array.
     */
    private String[] tabTitles = new String[] { AppContextHolder.getInstance().getContext().getString(R.string.ab_life_home_v4_group_btn)};

    /**
     * Handle of the running ad countdown, kept so showLifeContent and onDestroy can cancel it;
     * null whenever no countdown is running.
     */
    private ScheduledFuture<?> countDownTask;

    /**
     * Seconds left on the ad overlay; ticks in startCountDown count it down from 3 to 0, and
     * showLifeContent resets it to 3 for the next ad.
     */
    private int countDown = 3;

    /**
     * Created with no Looper while the activity is built, so it posts to the main thread;
     * background work uses it to reach the views.
     */
    private final Handler mainHandler = new Handler();

    /**
     * Single-thread scheduler that fires the countdown ticks; shut down in onDestroy, so it cannot
     * be reused after that.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    private int dotSelectedRes = R.drawable.banner_light_white_oval;

    private int dotUnselectedRes = R.drawable.banner_light_white_radius;

    /**
     * Both sets are rebuilt by playAnim on each call; stopAnim and releaseResources act on
     * whichever sets were built last.
     */
    private AnimatorSet layer0Anim;

    private AnimatorSet layer1Anim;

    /**
     * Returned to the presenter through getTreeConfirmDialogListener; confirming opens
     * TreeActivity and cancelling does nothing.
     */
    private SimpleConfirmDialogFragment.ConfirmListener treeConfirmListener = new SimpleConfirmDialogFragment.ConfirmListener() {
        @Override
        public void onConfirm(Object o, int i) {
            Intent intent = new Intent(MainLifeActivity.this, TreeActivity.class);
            startActivity(intent);
        }

        @Override
        public void onCancel(Object o, int i) {
        }
    };

    /**
     * The NEW_TASK flag lets callers start the screen from a non-Activity context, such as an
     * application context.
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, MainLifeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void setPresenter(MainLifeContract.Presenter presenter) {
        // The cast means only a MainLifePresenter is accepted; any other Contract.Presenter would
        // throw ClassCastException here.
        this.presenter = (MainLifePresenter) CommonUtils.checkNotNull(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_life);
        // Views are bound before the presenter exists so that any view call made while the
        // presenter is created finds its fields filled.
        ButterKnife.bind(this);
        MainLifePresenter.create(this);
        initViews();
        // Started after initViews so data the presenter pushes lands on a banner, pager and
        // loading view that are already set up.
        presenter.start();
    }

    private void initViews() {
        // Rebuilds the close button background from its current drawable state through
        // ResourceUtil before the ad overlay can appear.
        adShowCloseImg.setBackgroundDrawable(ResourceUtil.getBgDrawable(adShowCloseImg.getBackground().getCurrent()));
        // The footer is hidden and onFooterRefresh completes at once, so only the pull-down header
        // triggers a reload.
        lifeHomePullToRefresh.setFooterViewVisibility(View.GONE);
        lifeHomePullToRefresh.setHeaderViewVisibility(View.VISIBLE);
        lifeHomePullToRefresh.setOnHeaderRefreshListener(this);
        lifeHomePullToRefresh.setOnFooterRefreshListener(this);
        // Converts 190dp into pixels for the banner card height; on a density of 3.0 that is 570
        // px, which feeds both the style and its page transformer.
        int mAdImageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190f, MainLifeActivity.this.getResources().getDisplayMetrics());
        CardPageStyle pageStyle = new CardPageStyle(mAdImageHeight, 0.15f);
        lifeHomeBanner.setPageTransformer(false, pageStyle.createTransformer(mAdImageHeight));
        lifeHomeBanner.setOnPageChangeListener(new BannerPageChangeListener(this));
        // Banner pages advance every 5000 ms; clicks and page changes go to the listener objects
        // set here.
        lifeHomeBanner.setImageLoader(new BannerImageLoader()).setOnItemClickListener(new BannerClickListener(this)).setAutoPlayInterval(5000).start();
        weloveLoadingView.setListener(this);
        // The pager must have its adapter before initTabs, because the title strip's setup call is
        // given vpLifeHome and starts on index 0.
        initViewPager();
        initTabs();

    }

    private void initTabs() {
        // Checked for null because the strip is the only bound view this method touches, so the
        // chained styling is skipped if it was not bound.
        if(vptLifeHome != null) {
            vptLifeHome.setTextSize(15.0F)
                    .setTextViewWidth(0)
                    .setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_88898E))
                    .setTextSelectedColor(ResourceUtil.getColor(R.color.text_color_dialog_F74769))
                    .setTextTotalWidth(-1)
                    .setPaddingLeft(DensityUtil.dip2px(20F))
                    .setPaddingRight(DensityUtil.dip2px(20F))
                    .setLineBottom(20)
                    .setLineTop(10)
                    .setLineColors(new int[] { R.color.gradient_start_pink, R.color.gradient_end_pink})
                    .setLineTotalWidth(DensityUtil.getScreenWidth())
                    .setup(tabTitles, vpLifeHome, 0);
            vptLifeHome.setBackgroundResource(R.color.white);
        }
    }

    private void initViewPager() {
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        vpLifeHome.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        vpLifeHome.setOffscreenPageLimit(2);
        vpLifeHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int postion) {
                if (logEnabled) {
                    WeloveLog.d(logTag, "position = " + postion);
                }
                // Position 0 reports the group-tab event and any other position the life-tab
                // event; both go to the same MTA key with different properties.
                if(postion == 0){
                    FlurryUtil.logEvent("event_group_tab");
                    Properties properties = new Properties();
                    properties.setProperty("param_group_indicator_selected", "main life group indicator selected");
                    MTAReportUtil.getInstance().reportKVEvent("main_forum_page", properties);
                }else {
                    FlurryUtil.logEvent("event_life_tab");
                    Properties properties = new Properties();
                    properties.setProperty("param_life_indicator_selected", "main life home indicator selected");
                    MTAReportUtil.getInstance().reportKVEvent("main_forum_page", properties);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter resumes before the bell check, and the bell is recomputed on every resume
        // so it reflects notifications read on other screens.
        presenter.resume();
        checkNotifyStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is cancelled and the scheduler stopped before handler posts are cleared,
        // so no new tick can queue a post after the clear.
        cancelCountDown();
        scheduler.shutdownNow();
        // Null removes every pending post on mainHandler, including queued countdown ticks and
        // banner updates that would touch released views.
        mainHandler.removeCallbacksAndMessages(null);
        releaseResources();
    }

    @OnClick({R.id.iv_life_title_close, R.id.ab_life_home_nav_notification_btn, R.id.ab_life_home_user_center})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_life_title_close:
                finish();
                break;
            case R.id.ab_life_home_nav_notification_btn:
                Intent intent = new Intent(MainLifeActivity.this, LifeNotificationListActivity.class);
                startActivity(intent);
                // The new-notification badge is cleared as the list opens, so the next onResume
                // shows the bell without a count or dot.
                BadgeDisplayManager.getInstance().clearNewLifeNotify();

                Properties properties = new Properties();
                properties.setProperty("param_notification_clicked", "main life notification clicked");
                MTAReportUtil.getInstance().reportKVEvent("main_forum_page", properties);

                break;
            case R.id.ab_life_home_user_center:
                Intent userCenterIntent = new Intent(MainLifeActivity.this, LifeUserCenterActivity.class);
                startActivity(userCenterIntent);

                Properties userCenterProperties = new Properties();
                userCenterProperties.setProperty("param_user_center_clicked", "main life user center clicked");
                MTAReportUtil.getInstance().reportKVEvent("main_forum_page", userCenterProperties);
                break;
        }
    }

    /**
     * Delegates to the presenter; selectedIndex is the tab whose fragment should later receive the
     * data through refreshData.
     */
    public void pullDataFromNet(int selectedIndex) {
        presenter.loadData(selectedIndex);
    }

    @Override
    public void setBannerVisible(int visible) {
        // The banner is set to VISIBLE whatever value the caller passes.
        lifeHomeBanner.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the header spinner started by a pull; it is the view hook for finishing a reload begun
     * in onHeaderRefresh.
     */
    @Override
    public void onHeaderRefreshComplete() {
        lifeHomePullToRefresh.onHeaderRefreshComplete();
    }

    @Override
    public SimpleConfirmDialogFragment.ConfirmListener getTreeConfirmDialogListener() {
        return treeConfirmListener;
    }

    /**
     * Casts the pager adapter back to MainPagerAdapter, which holds while initViewPager is the
     * only place that sets it, and hands the data to the fragment for selectedIndex.
     */
    @Override
    public void refreshData(LifeHomeGroupData data, int selectedIndex) {
        ((MainLifeActivity.MainPagerAdapter) vpLifeHome.getAdapter()).updateFragment(data, selectedIndex);
    }

    /**
     * Shows the loading view in its loading state.
     */
    @Override
    public void displayLoading() {
        weloveLoadingView.setVisibility(View.VISIBLE);
        weloveLoadingView.showLoading();

    }

    @Override
    public void hiddenLoading() {
        weloveLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Completes at once with no loading, because footer paging is not used on this screen.
        lifeHomePullToRefresh.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Stores the pull time before reloading, then reloads whichever tab LifeCountManager
        // reports as selected rather than the pager's current page.
        long now = System.currentTimeMillis();
        AppPreferences.getInstance().setLastRefreshTime(now);
        int selectTabIndex = LifeCountManager.getInstance().getSelectedTab();
        pullDataFromNet(selectTabIndex);
    }

    @Override
    public void showStartupAd(final AdLocalItem ad) {
        // A null ad hides the overlay; otherwise the overlay is shown, its image loaded and a
        // countdown started that closes it.
        if(ad != null) {
            adShowLayout.setVisibility(View.VISIBLE);
            if (logEnabled) {
                WeloveLog.d(logTag,"adShowImage setBitmap, bitmap path: " + ad.getLocalPath());
            }
            ImageLoader imageLoader = new ImageLoader.Builder(adShowImage.getContext(), ad.getLocalPath()).build();
            // The ad image is loaded from its local path, centre-cropped and given 10dp rounded
            // corners on all four sides.
            ImageLoaderManager.get().displayTranformImage(imageLoader, adShowImage, new CenterCrop(),
                    new RoundedCornersTransformation(DensityUtil.dip2px(10.0F), 0, RoundedCornersTransformation.CornerType.ALL));
            adShowImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the overlay first records the view and stops the countdown, then the
                    // click is logged and passed to the presenter for the ad's action.
                    showLifeContent(ad.getId());
                    FlurryUtil.logEvent("event_adclick_life_screen", "param_ad_id", String.valueOf(ad.getId()));
                    presenter.handleAdClick(MainLifeActivity.this, ad.getOpType(), ad.getGameType(), ad.getFeedId(), ad.getLink(), ad.getLinkName(), ad.getId());
                }
            });
            adShowCloseImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLifeContent(ad.getId());
                }
            });
            // Starts the ticks that update the countdown label and close the overlay when they
            // reach zero.
            startCountDown(adShowCloseTime, ad);
        }else{
            adShowLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public List<HomeGroupModel.BannersBean> getBanners() {
        // Returns null before setPresenter has run, so callers must handle a null list.
        return presenter != null ? presenter.getBanners() : null;
    }

    @Override
    public void updateBanners(final List<String> images) {
        // Posted to the main thread so the presenter may call this from any thread; the banner is
        // only changed there.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                lifeHomeBanner.update(images);
            }
        });
    }

    /**
     * Closes the ad overlay and records one more display of ad id under category 2 with the
     * current time.
     */
    public void showLifeContent(long id) {
        try {
            // Stops the countdown first, so a tick already queued cannot call this method again
            // for the same ad.
            cancelCountDown();
            AdDisplayInfo adItem = AdLocalSettings.getInstance().getAdDisplayInfoById(2, id);
            // The show count starts at 1 when no stored record exists, otherwise it is the stored
            // count plus one; for example, a stored count of 4 becomes 5.
            AdLocalSettings.getInstance().updateAdDisplayInfo(2, id, adItem == null ? 1 : adItem.getShowCount() + 1, System.currentTimeMillis());
            adShowLayout.setVisibility(View.GONE);
            // Reset so that a later showStartupAd starts its countdown from 3 again.
            countDown = 3;
        } catch (Exception e) {
            Log.d(logTag, "maybe current page is destroy");
        }
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    /**
     * Fires at once and then every 1000 ms; each tick is posted to mainHandler so the label and
     * countDown are only changed on the main thread.
     */
    private void startCountDown(final TextView tv, final AdLocalItem ad) {
        countDownTask = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // While the pager is on index 1 the action bar is hidden during the
                        // countdown and shown again once it reaches zero.
                        if(vpLifeHome.getCurrentItem() == 1) {
                            if (countDown > 0) {
                                getSupportActionBar().hide();
                            } else {
                                getSupportActionBar().show();
                            }
                        }
                        tv.setText(String.valueOf(countDown));
                        // Starting from 3, the label reads 3, 2, 1 at 0 s, 1 s and 2 s, then 0 at
                        // 3 s, where showLifeContent closes the overlay and cancels this task.
                        if (countDown <= 0) {
                            showLifeContent(ad.getId());
                        } else {
                            if (logEnabled) {
                                WeloveLog.d(logTag, "Ad count down value:" + countDown);
                            }
                            countDown--;
                        }
                    }
                });
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Interrupts a running tick if needed and clears the handle, so calling this twice is
     * harmless.
     */
    private void cancelCountDown() {
        if(countDownTask != null) {
            countDownTask.cancel(true);
            countDownTask = null;
        }
    }

    @Override
    public void showContent() {
    }

    @Override
    public void onClickReload() {
        // Retries with the tab LifeCountManager reports as selected, the same as a pull-down
        // refresh.
        int selectTabIndex = LifeCountManager.getInstance().getSelectedTab();
        pullDataFromNet(selectTabIndex);
    }

    @Override
    public void onClickPublish() {
    }

    /**
     * 检查通知是否有信息了 这里有3种形态
     * --1.显示一个数字
     * --2.显示一个点，没有数字
     * --3.查看替换成已看过的
     */
    private void checkNotifyStatus() {
        // Only when the badge manager reports new life notifications is the push cache queried;
        // otherwise the bell is reset straight away.
        if (BadgeDisplayManager.getInstance().isNewLifeNotify()) {
            List<PushCache.PushQuery> list = new ArrayList<PushCache.PushQuery>(1);
            PushCache.PushQuery model = new PushCache.PushQuery();
            model.setSourceId(1);
            // The query covers a single source, with start and end ids bounding the range of push
            // records to count.
            model.setStartId(21001);
            model.setEndId(21004);
            list.add(model);
            PushCache.getInstance().sumCounts(list, new ResultCallback<PushCache.PushCount>() {
                @Override
                public void returnResult(PushCache.PushCount notifyCount) {
                    // Type 1 with a positive count shows a number, type 0 with a positive count
                    // shows a dot, and anything else, including a zero count, resets the bell.
                    if (notifyCount.getType() == 1 && notifyCount.getCount() > 0) {
                        showNotifyCount(notifyCount.getCount());
                    } else if (notifyCount.getType() == 0 && notifyCount.getCount() > 0) {
                        showDotNotify();
                    } else {
                        hideNotifyStatus();
                    }
                }
            });
        } else {
            hideNotifyStatus();
        }
    }

    private void showNotifyCount(int count) {
        // Below Honeycomb the count is written into the action bar's custom view; from Honeycomb
        // on, the highlighted icon and pulsing layers stand for the count instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null && actionBar.getCustomView() != null) {
                TextView countTxt = (TextView)(actionBar.getCustomView()).findViewById(R.id.ab_life_home_nav_notify_count);
                if (countTxt != null) {
                    countTxt.setVisibility(View.VISIBLE);
                    countTxt.setText(formatNotifyCount(count));
                }
                ImageView dot = (ImageView)(actionBar.getCustomView()).findViewById(R.id.ab_life_home_nav_notify_dot);
                if (dot != null) {
                    dot.setVisibility(View.GONE);
                }
            }
            // true selects the plain bell icon with the pulse layers hidden, which is the style
            // used with the action-bar count.
            toggleNotifyStyle(true);
        } else {
            toggleNotifyStyle(false);
            playAnim();
        }
    }

    private void showDotNotify() {
        // Same split as showNotifyCount, but the dot is shown and the count label hidden below
        // Honeycomb.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null && actionBar.getCustomView() != null) {
                TextView countTxt = (TextView)(actionBar.getCustomView()).findViewById(R.id.ab_life_home_nav_notify_count);
                if (countTxt != null) {
                    countTxt.setVisibility(View.GONE);
                }
                ImageView dot = (ImageView)(actionBar.getCustomView()).findViewById(R.id.ab_life_home_nav_notify_dot);
                if (dot != null) {
                    dot.setVisibility(View.VISIBLE);
                }
            }
            toggleNotifyStyle(true);
        } else {
            toggleNotifyStyle(false);
            playAnim();
        }
    }

    private void hideNotifyStatus() {
        // Below Honeycomb the action-bar count label is made visible and the dot hidden; from
        // Honeycomb on, the pulse is ended before the plain icon is restored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                if (actionBar.getCustomView() != null) {
                    TextView countTxt = (TextView)(actionBar.getCustomView()).findViewById(R.id.ab_life_home_nav_notify_count);
                    if (countTxt != null) {
                        countTxt.setVisibility(View.VISIBLE);
                    }
                    ImageView dot = (ImageView)(actionBar.getCustomView()).findViewById(R.id.ab_life_home_nav_notify_dot);
                    if (dot != null) {
                        dot.setVisibility(View.GONE);
                    }
                }
                toggleNotifyStyle(true);
            }
        } else {
            // The animators are ended before the pulse layers are hidden, so no restart listener
            // runs on the hidden layers.
            stopAnim();
            toggleNotifyStyle(true);
        }
    }

    /**
     * true shows the plain bell with both pulse layers GONE; false shows the checked bell with
     * both layers VISIBLE so playAnim has something to animate.
     */
    public void toggleNotifyStyle(boolean checked) {
        ImageView layerH = (ImageView) findViewById(R.id.ab_life_home_notification_layer_h);
        ImageView layer0 = (ImageView) findViewById(R.id.ab_life_home_notification_layer_0);
        ImageView layer1 = (ImageView) findViewById(R.id.ab_life_home_notification_layer_1);
        // All three layers are looked up by id and nothing changes unless all of them are found.
        if (layerH != null && layer0 != null && layer1 != null) {
            if (checked) {
                layerH.setImageResource(R.drawable.icon_main_nav_life_notification);
                layer0.setVisibility(View.GONE);
                layer1.setVisibility(View.GONE);
            } else {
                layerH.setImageResource(R.drawable.icon_main_nav_life_notification_checked);
                layer0.setVisibility(View.VISIBLE);
                layer1.setVisibility(View.VISIBLE);
            }
        }
    }

    private String formatNotifyCount(int count) {
        // Caps the label at two digits: 5 gives "5", 99 gives "99", and 100 or more gives "99+".
        return count < 100 ? String.valueOf(count) : "99+";
    }

    /**
     * Listeners are removed before end() because end() fires onAnimationEnd, whose listener would
     * otherwise restart both pulses.
     */
    public void stopAnim() {
        if (layer1Anim != null) {
            layer1Anim.removeAllListeners();
            layer1Anim.end();
        }
        if (layer0Anim != null) {
            layer0Anim.removeAllListeners();
            layer0Anim.end();
        }
    }

    /**
     * Each layer's pulse is built and started from its own handler post, with layer 1 delayed 400
     * ms so the two rings pulse one after the other.
     */
    public void playAnim() {
        final ImageView layer0 = (ImageView) findViewById(R.id.ab_life_home_notification_layer_0);
        final ImageView layer1 = (ImageView) findViewById(R.id.ab_life_home_notification_layer_1);
        if (layer0 != null && layer1 != null) {
            if (animHandler0 != null) {
                animHandler0.post(new Runnable() {
                    @Override
                    public void run() {
                        layer0Anim = tada(layer0);
                        if (layer0Anim != null) {
                            layer0Anim.start();
                        }
                    }
                });
            }
            if (animHandler1 != null) {
                animHandler1.post(new Runnable() {
                    @Override
                    public void run() {
                        layer1Anim = tada(layer1);
                        if (layer1Anim != null) {
                            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                return;
                            }
                            // The 400 ms delay is set again on every restart, so each cycle keeps
                            // layer 1 trailing layer 0 by the same offset.
                            layer1Anim.setStartDelay(400L);
                            layer1Anim.start();
                            // When layer 1 finishes, both sets are started again, so the pulse
                            // loops until stopAnim or releaseResources removes this listener.
                            layer1Anim.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                        return;
                                    }
                                    layer0Anim.start();
                                    layer1Anim.setStartDelay(400L);
                                    layer1Anim.start();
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
     * Field initializers run before the constructor body, so these handlers exist before onCreate
     * even though they are declared below their first use.
     */
    private Handler animHandler0 = new Handler();
    private Handler animHandler1 = new Handler();

    /**
     * Builds one pulse cycle for a view: scale1 grows it to 1.4x while fading it out over 500 ms
     * and repeats once, about 1000 ms in all; scale2 then holds it at full size and opacity for
     * 2000 ms and repeats once, adding about 4000 ms as a pause, so a cycle takes about 5000 ms.
     */
    public AnimatorSet tada(View view) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scale1 = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.4f), PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.4f), PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f)).setDuration(500);
        scale1.setRepeatCount(1);
        ObjectAnimator scale2 = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.0f), PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.0f), PropertyValuesHolder.ofFloat("alpha", 1.0f, 1.0f)).setDuration(2000);
        scale2.setRepeatCount(1);
        set.playSequentially(scale1, scale2);
        return set;
    }

    /**
     * Pending animation posts are cleared first so playAnim cannot build a new set after this;
     * listeners are removed before cancel() so the end callback cannot restart the loop.
     */
    private void releaseResources() {
        if (animHandler0 != null) {
            animHandler0.removeCallbacksAndMessages(null);
        }
        if (animHandler1 != null) {
            animHandler1.removeCallbacksAndMessages(null);
        }
        if (layer0Anim != null) {
            layer0Anim.removeAllListeners();
            layer0Anim.cancel();
        }
        if (layer1Anim != null) {
            layer1Anim.removeAllListeners();
            layer1Anim.cancel();
        }
    }

    /**
     * Inner class, so it reads the activity's tabTitles; the page count and page titles follow
     * that array.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        private LifeGroupFragment groupFragment;

        private LifeHomeFragment homeFragment;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        /**
         * Each position's fragment is created once and then reused; positions other than 0 and 1
         * return null.
         */
        private Fragment createFragment(int position) {
            SkinBaseFragment fragment = null;
            switch (position) {
                case 0:
                    if(groupFragment == null){
                        groupFragment = LifeGroupFragment.newInstance();
                        groupFragment.setTabIndex(0);
                    }
                    fragment = groupFragment;
                    break;
                case 1:
                    if(homeFragment == null){
                        homeFragment = LifeHomeFragment.newInstance();
                        homeFragment.setTabIndex(1);
                    }
                    fragment = homeFragment;
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        /**
         * Creates the fragment for selectedIndex if the pager has not asked for it yet, so the
         * data is not dropped; other index values are ignored.
         */
        public void updateFragment(LifeHomeGroupData data, int selectedIndex) {
            switch (selectedIndex) {
                case 0:
                    if(groupFragment == null){
                        groupFragment = LifeGroupFragment.newInstance();
                        groupFragment.setTabIndex(0);
                    }
                    groupFragment.refreshData(data);
                    break;
                case 1:
                    if(homeFragment == null){
                        homeFragment = LifeHomeFragment.newInstance();
                        homeFragment.setTabIndex(1);
                    }
                    homeFragment.refreshData(data);
                    break;
            }
        }
    }
}
