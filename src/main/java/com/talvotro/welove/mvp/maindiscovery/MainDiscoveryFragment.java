/*
 * Runs a discovery screen with an auto-playing, scaling banner above a two-column grid of entrance
 * tiles, a full-screen ad overlay with a three-second countdown, and a pulsing guide marker on one
 * tile. onCreate builds MainDiscoveryPresenter, whose constructor hands itself back through
 * setPresenter. onResume asks it for data, and for an ad when the fragment is marked user-visible.
 * The presenter answers through showBanners, showEntrances, showAd and the loading-state methods.
 * Tile clicks are routed by entrance type and module id to activities or a web view. Countdown
 * ticks run on a private single-thread scheduler and are posted to the UI thread; onDestroy shuts
 * that scheduler down.
 */
package com.talvotro.welove.mvp.maindiscovery;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talvotro.welove.R;
import com.talvotro.welove.ad.AdDisplayInfo;
import com.talvotro.welove.ad.AdLocalItem;
import com.talvotro.welove.ad.AdLocalSettings;
import com.talvotro.welove.alarm.AlarmActivity;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.games.SpaceItemDecoration;
import com.talvotro.welove.life.newlife.NewLifeActivity;
import com.talvotro.welove.model.receive.game.Entrance;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.period.MainPeriodActivity;
import com.talvotro.welove.period.PeriodGuideActivity;
import com.talvotro.welove.rxapi.cover.model.DiscoveryBanner;
import com.talvotro.welove.rxapi.cover.model.EntrancesReceive;
import com.talvotro.welove.scorelist.LoveScoreListActivity;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.activity.CommonWebviewActivity;
import com.talvotro.welove.views.loading.WeloveLoadingView;
import com.talvotro.welove.visitor.VisitorActivity;
import com.talvotro.welove.widget.banner.Banner;
import com.talvotro.welove.widget.banner.item.DiscoveryBannerItem;
import com.talvotro.welove.widget.cardbanner.ScaleTransformer;
import com.talvotro.welove.wish.WishListActivity;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the view of the discovery contract and as the listener for the reload buttons of the
 * loading view.
 */
public class MainDiscoveryFragment extends Fragment implements MainDiscoveryContract.DiscoveryView, WeloveLoadingView.LoadingViewListener {

    /**
     * Null until the presenter built in onCreate calls setPresenter, which is why onResume,
     * onClickReload and onClickPublish check it first.
     */
    private MainDiscoveryPresenter presenter;

    @BindView(R.id.rv_discovery)
    RecyclerView rvDiscovery;
    @BindView(R.id.welove_loading_view)
    WeloveLoadingView weloveLoadingView;

    @BindView(R.id.ad_show_image)
    ImageView adShowImage;
    @BindView(R.id.ad_show_close_img)
    ImageView adShowCloseImg;
    @BindView(R.id.ad_show_close_time)
    TextView adShowCloseTime;
    @BindView(R.id.ad_show_close_layout)
    RelativeLayout adShowCloseLayout;
    @BindView(R.id.ad_show_layout)
    RelativeLayout adShowLayout;


    @BindView(R.id.banner_discovery)
    Banner bannerDiscovery;
    /**
     * Holds the last list passed to showBanners; the banner widget gets its own reference through
     * update.
     */
    private List<DiscoveryBanner.DataBean> banners;

    private Unbinder unbinder;

    @BindView(R.id.iv_guide_newlife_point)
    ImageView ivGuideNewlifePoint;
    /**
     * Replaced each time startPulseAnimation runs, so these hold only the most recent pulse.
     */
    private ObjectAnimator scaleXAnimator, scaleYAnimator;
    private AnimatorSet animatorSet;
    /**
     * Mirrors setUserVisibleHint and is read only in onResume, to decide whether to request an ad.
     */
    private boolean userVisible = false;


    private int selectedDotRes = R.drawable.banner_light_white_oval;
    private int unselectedDotRes = R.drawable.banner_light_white_radius;
    @BindView(R.id.rl_newlife_guide)
    RelativeLayout rlNewlifeGuide;


    /**
     * A single thread, so countdown ticks never overlap; after onDestroy's shutdownNow it accepts
     * no new countdowns.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Future of the running countdown, or null when none runs; only cancelCountdown and
     * startCountdown change it.
     */
    private ScheduledFuture<?> countdownFuture;
    /**
     * Shared by every countdown this fragment starts and reset to 3 each time one starts.
     */
    private int countdownSeconds = 3;

    /**
     * Routes tile clicks: type 0 opens an in-app screen chosen by module id, and type 1 opens the
     * entrance URL in a web view. Repeat clicks on the same view id that FastClickUtil rejects are
     * dropped, and types or module ids not listed do nothing.
     */
    DiscoveryRVAdapter.OnItemClickListener itemClickListener = new DiscoveryRVAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, Entrance entrance) {
            if (FastClickUtil.notFastClick(view.getId())) {
                //需要定制化处理所有的跳转
                switch (entrance.getType()) {
                    case 0:
                        switch (entrance.getModule_id()) {
                            case 5://设置-->定时提醒
                                AlarmActivity.launchActivity(getActivity());
                                break;
                            case 10001://小程序
                                ShareManager.getInstance().launchMiniProgram(entrance.getEntrance_url());
                                break;
                            case 15://心愿单
                                WishListActivity.launchActivity(getActivity());
                                break;
                            case 17://潜在访客
                                VisitorActivity.launchActivity(getActivity());
                                break;
                            case 20://经期
                                // If both users are male only a message is shown; otherwise a male
                                // user, or a female user who has recorded a period, goes to the
                                // main period screen, and everyone else goes to the guide.
                                if (UserSpaceData.getInstance().getCurUser().isMale() && UserSpaceData.getInstance().getPeerUser().isMale()) {
                                    ResourceUtil.showMsg("双方都是男生哦~");
                                } else {
                                    if (UserSpaceData.getInstance().getCurUser().isMale() || UserLocalSettings.getInstance().isRecordPeriod(UserSpaceData.getInstance().getCurUserId())) {
                                        startActivity(new Intent(getContext(), MainPeriodActivity.class));
                                    } else {
                                        startActivity(new Intent(getContext(), PeriodGuideActivity.class));
                                    }
                                }
                                break;
                            case 18://积分榜
                                LoveScoreListActivity.launchActivity(getActivity());
                                break;
                            case 13:
                                // An empty URL is ignored, so the tile does nothing.
                                if (!TextUtils.isEmpty(entrance.getEntrance_url())) {
                                    Intent intent = new Intent(MainDiscoveryFragment.this.getActivity(), CommonWebviewActivity.class);
                                    intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_SHOP);
                                    intent.putExtra("WEB_URL", entrance.getEntrance_url());
                                    MainDiscoveryFragment.this.getActivity().startActivity(intent);
                                }
                                break;
                            case 14://新型生活
                                // The guide is hidden before launching, so it is already gone when
                                // the user comes back.
                                hideNewlifeGuide();
                                NewLifeActivity.launchActivity(getActivity());
                                break;
                        }
                        break;
                    case 1://WEB
                        new StringBuilder().append("activity").append("(").append(entrance.getModule_id()).append(")");

                        // Module 13 opens with the shop web type and no title; any other module
                        // gets the app name as title. Unlike type 0 module 13, this path does not
                        // skip an empty URL.
                        if (entrance.getModule_id() == 13) {
                            openWebUrlTyped(entrance.getEntrance_url());
                        } else {
                            openWebUrl(entrance.getEntrance_url());
                        }
                        break;
                }


            }
        }
    };

    /**
     * The presenter's constructor calls this during onCreate.
     */
    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((MainDiscoveryContract.Presenter) presenter);
    }

    public void attachPresenter(MainDiscoveryContract.Presenter presenter) {
        // The cast requires a MainDiscoveryPresenter; any other contract implementation throws
        // ClassCastException.
        this.presenter = (MainDiscoveryPresenter) presenter;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is not kept because the constructor already registered itself through
        // setPresenter.
        MainDiscoveryPresenter.create(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_main_discovery, container, false);
        // Fills every @BindView field from the inflated layout; the returned unbinder clears them
        // in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {

        setupBanner();

        setupRecyclerView();

        weloveLoadingView.setListener(this);
    }

    private void setupBanner() {



        // Converts 190 dp to pixels by multiplying by the screen density, e.g. 570 px at density
        // 3.0.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190, getResources().getDisplayMetrics());
        ScaleTransformer scaleTransformer = new ScaleTransformer(height, 0.15f);

        bannerDiscovery.setVisibility(View.VISIBLE);
        bannerDiscovery.setPageTransformer(false, scaleTransformer);
        // Pages advance on their own every 5000 ms.
        bannerDiscovery.setImageLoader(new DiscoveryBannerItem())
                .setAutoPlayInterval(5000)
                .start();

        bannerDiscovery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Only records the flag; the ad is requested at the next onResume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
        } else {
            userVisible = false;
        }
    }


    private void setupRecyclerView() {
        DiscoveryRVAdapter discoveryRVAdapter = new DiscoveryRVAdapter();
        discoveryRVAdapter.setItemClickListener(itemClickListener);
        rvDiscovery.setAdapter(discoveryRVAdapter);

        // Two spans per row: positions the adapter reports as special take both spans, so they
        // fill the row, and other tiles take one, so two of them sit side by side. With no adapter
        // set, each item fills the row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (rvDiscovery.getAdapter() != null) {
                    return (((DiscoveryRVAdapter) rvDiscovery.getAdapter())).isSpecialPosition(position) ? layoutManager.getSpanCount() : 1;
                } else {
                    return layoutManager.getSpanCount();
                }
            }
        });

        rvDiscovery.setLayoutManager(layoutManager);
        // Keeps a 1 dp gap, converted to pixels, between tiles.
        rvDiscovery.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(1)));

    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, which is why refreshEntrances checks
        // rvDiscovery.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts a running tick and drops the scheduled ones.
        scheduler.shutdownNow();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // loadData shows cached data at once and may fetch; the grid is rebound here even when
            // both fetches are skipped by their time limits.
            presenter.loadData();
            rvDiscovery.getAdapter().notifyDataSetChanged();
            if (userVisible) {
                // An ad is requested only when the last setUserVisibleHint call was true.
                presenter.loadAd();
            }
        }
    }

    /**
     * Requires the host activity to be a MainCoverActivity; any other host throws
     * ClassCastException.
     */
    public void hideActionBar() {
        ((MainCoverActivity) getActivity()).getSupportActionBar().hide();
    }

    /**
     * A non-null item swaps the grid for the ad overlay and starts the countdown; a null item
     * hides the overlay and shows the grid.
     */
    @Override
    public void showAd(final AdLocalItem adItem) {
        if (adItem != null) {
            //隐藏actionBar
            hideActionBar();
            rvDiscovery.setVisibility(View.GONE);
            adShowLayout.setVisibility(View.VISIBLE);
            // decodeFile returns null when the file can't be decoded, which leaves the image view
            // empty.
            Bitmap bitmap = BitmapFactory.decodeFile(adItem.getLocalPath());
            adShowImage.setImageBitmap(bitmap);
            // A tap on the image and a tap on the close button both end the ad the same way the
            // countdown does.
            adShowImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipAd(adItem.getId());
                }
            });
            adShowCloseImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipAd(adItem.getId());
                }
            });

            // Each call cancels an earlier countdown before scheduling a new one.
            startCountdown(adShowCloseTime, adItem);

        } else {
            adShowLayout.setVisibility(View.GONE);
            rvDiscovery.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 跳过当前广告
     *
     * @param id 广告id
     */
    public void skipAd(long id) {
        // The countdown is cancelled first so that a later tick cannot call skipAd again.
        try {
            cancelCountdown();
            //记录当前广告展示信息
            AdDisplayInfo adDisplayInfo = AdLocalSettings.getInstance().getAdDisplayInfoById(21, id);
            // Show count is 1 for an ad with no stored record, otherwise the stored count plus
            // one, e.g. 2 becomes 3; it is saved with the current time.
            int count = 1;
            if (null != adDisplayInfo) {
                count = adDisplayInfo.getShowCount() + 1;
            }
            AdLocalSettings.getInstance().updateAdDisplayInfo(21, id, count, System.currentTimeMillis());
            //显示actionBar
            ((MainCoverActivity) getActivity()).getSupportActionBar().show();
            //隐藏广告，显示正常fragment
            adShowLayout.setVisibility(View.GONE);
            rvDiscovery.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Any exception, e.g. after the fragment has left its activity, is logged and skips
            // the remaining steps.
            Log.d("", "maybe current page is destroy");
        }

    }

    /**
     * Fires at once and then every 1000 ms. Traced: the ticks show 3, 2, 1 and then 0, and the
     * fourth tick, about three seconds in, calls skipAd.
     */
    private void startCountdown(final TextView closeTime, final AdLocalItem adItem) {
        cancelCountdown();
        countdownSeconds = 3;
        countdownFuture = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            cancelCountdown();
                            return;
                        }

                        Integer position = ((MainCoverActivity) getActivity()).getViewPager().getCurrentItem();
                        // Only while the host pager is on item 2 does the tick hide the action
                        // bar, and it shows it again once the count reaches 0.
                        if (position == 2) {
                            if (countdownSeconds > 0) {
                                ((MainCoverActivity) getActivity()).getSupportActionBar().hide();
                            } else { //倒计时完成后，显示actionbar
                                ((MainCoverActivity) getActivity()).getSupportActionBar().show();
                            }
                        }

                        closeTime.setText(String.valueOf(countdownSeconds));
                        if (countdownSeconds <= 0) {
                            // skipAd cancels this future, so the countdown stops here.
                            skipAd(adItem.getId());
                        } else {
                            countdownSeconds--;
                        }
                    }
                });
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    private void cancelCountdown() {
        if (countdownFuture != null) {
            // cancel(true) also interrupts a tick that is running, but a runnable already posted
            // to the UI thread still runs.
            countdownFuture.cancel(true);
            countdownFuture = null;
        }
    }

    @Override
    public void showEntrances(EntrancesReceive entrances) {
        // Each delivery of tiles re-checks whether the guide should show.
        showNewlifeGuide(); //每次有数据显示时，判断引导条显示
        ((DiscoveryRVAdapter) rvDiscovery.getAdapter()).setEntrances(entrances);
    }

    @Override
    public void showBanners(List<DiscoveryBanner.DataBean> banners) {

        this.banners = banners;
        // The banner widget redraws from the new list.
        bannerDiscovery.update(banners);
    }

    @Override
    public void showLoading() {
        weloveLoadingView.setVisibility(View.VISIBLE);
        weloveLoadingView.showLoading();
    }

    @Override
    public void showContent() {
    }

    @Override
    public void hideLoading() {
        weloveLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadFailed() {
        weloveLoadingView.setVisibility(View.VISIBLE);
        // Shows a failure message with a reload button, whose press comes back through
        // onClickReload.
        weloveLoadingView.showCustomEmpty(ResourceUtil.getStr(R.string.common_loading_failed), 0, ResourceUtil.getStr(R.string.common_loading_reload));
    }

    @Override
    public void onClickReload() {
        // Reload asks the presenter again, which may still return early for a recent fetch.
        if (presenter != null) {
            presenter.loadData();
        }
    }

    @Override
    public void onClickPublish() {
        // Behaves the same as onClickReload.
        if (presenter != null) {
            presenter.loadData();
        }
    }

    public void refreshEntrances() {
        // Checked because this can run after onDestroyView has nulled the bound views.
        if (rvDiscovery != null) {
            rvDiscovery.getAdapter().notifyDataSetChanged();
        }
    }

    public void showNewlifeGuide() {
        // Shown only while settings flag the current user as new to this feature; each call starts
        // a new pulse.
        if (UserLocalSettings.getInstance().isNewLifeNewUser(UserSpaceData.getInstance().getCurUserId())) {
            rlNewlifeGuide.setVisibility(View.VISIBLE);
            startPulseAnimation(1000, ivGuideNewlifePoint, 0.8f, 1.2f).start();
        }
    }

    public void hideNewlifeGuide() {
        rlNewlifeGuide.setVisibility(View.GONE);
    }

    /**
     * Scales the view on both axes from `from` to `to` and back forever, each leg taking
     * `duration` ms, e.g. 1000, 0.8, 1.2 grows the view over one second and shrinks it over the
     * next. The returned set is not started; the caller must start it.
     */
    public AnimatorSet startPulseAnimation(int duration, View v, float from, float to) {
        scaleXAnimator = ObjectAnimator.ofFloat(v, "scaleX", from, to);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleXAnimator.setInterpolator(new DecelerateInterpolator(2.0f));

        scaleYAnimator = ObjectAnimator.ofFloat(v, "scaleY", from, to);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleYAnimator.setInterpolator(new DecelerateInterpolator(2.0f));

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        return animatorSet;
    }


    /**
     * 跳转到新页面
     *
     * @param url 跳转的url
     */
    public void openWebUrl(String url) {
        // The page title is the app name and no web type is set.
        Intent intent = new Intent(getContext(), CommonWebviewActivity.class);
        intent.putExtra("TITLE", getString(R.string.app_name));
        intent.putExtra("WEB_URL", url);
        startActivity(intent);
    }

    /**
     * Uses the shop web type and passes no title.
     */
    public void openWebUrlTyped(String url) {
        Intent intent = new Intent(getContext(), CommonWebviewActivity.class);
        intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_SHOP);
        intent.putExtra("WEB_URL", url);
        startActivity(intent);
    }


}
