/*
 * Drives the community home. start shows the startup ad, shows loading and loads the saved tab.
 * loadData records the tab and sends the group (tab 0) or life request. On reply it stores the
 * user's talent flag and role, swaps in the new banners and hands back the built list tagged with
 * the tab index. resume reloads only when the stored refresh time is set and older than the
 * interval. The banner list is the instance read by the click and page listeners, refilled in
 * place on every reply.
 */
package com.talvotro.welove.mvp.mainlife;

import android.app.Activity;
import android.view.View;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.ad.AdManager;
import com.talvotro.welove.life.v3.api.model.LifeTalentRank;
import com.talvotro.welove.life.v3.api.model.receive.LifeHomeCategoryReceive;
import com.talvotro.welove.life.v3.manager.LifeCountManager;
import com.talvotro.welove.prefs.AppPreferences;
import com.talvotro.welove.rxapi.homegroup.model.HomeGroupModel;
import com.talvotro.welove.rxapi.homegroup.model.LifeHomeGroupData;
import com.talvotro.welove.rxapi.homegroup.request.HomeGroupReq;
import com.talvotro.welove.rxapi.homegroup.request.HomeLifeReq;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区首页的 presenter：开屏广告（位置 2），按页签拉小组首页（0）或生活首页（1），把回来的分类、达人榜排成
 * 列表数据交给对应的页，横幅图交给横幅。回到页面时距上次刷新超过 5 分钟就重新拉当前页签。
 */
public class MainLifePresenter implements MainLifeContract.Presenter {

    private static final String TAG = MainLifePresenter.class.getSimpleName();

    /** 社区首页开屏广告的位置，与 MainLifeActivity.showLifeContent 记录展示次数用的一致。 */
    private static final int AD_POS = 2;

    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
     */
    private static final long REFRESH_INTERVAL = 5 * 60 * 1000L;

    private final MainLifeContract.View view;
    private AdManager adManager;
    private final List<HomeGroupModel.BannersBean> banners = new ArrayList<>();

    public MainLifePresenter(MainLifeContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    public static MainLifePresenter create(MainLifeContract.View view) {
        return new MainLifePresenter(view);
    }

    @Override
    public void start() {
        view.showStartupAd(adManager(view.getActivity()).getAd4Display(AD_POS));
        view.displayLoading();
        loadData(LifeCountManager.getInstance().getSelectedTab());
    }

    @Override
    public void resume() {
        long last = AppPreferences.getInstance().getLastRefreshTime();
        // Example: last refresh at 10:00:00 and now 10:06:00 is 360000 ms, above 300000, so the
        // time is stamped and the tab reloads. At exactly 10:05:00 the gap equals the interval and
        // nothing happens. A stored time of 0 or less never triggers a reload here.
        if (last > 0 && System.currentTimeMillis() - last > REFRESH_INTERVAL) {
            AppPreferences.getInstance().setLastRefreshTime(System.currentTimeMillis());
            loadData(LifeCountManager.getInstance().getSelectedTab());
        }
    }

    @Override
    public void loadData(final int selectedIndex) {
        // Saving the tab first means start and resume reload whichever tab was asked for last,
        // even if this request fails.
        LifeCountManager.getInstance().setSelectedTab(selectedIndex);
        ApiSubscriber<HomeGroupModel> callback = new ApiSubscriber<HomeGroupModel>() {
            @Override
            public void onNext(HomeGroupModel model) {
                // Loading and pull-to-refresh are ended before the null check, so an empty reply
                // still clears both indicators.
                view.hiddenLoading();
                view.onHeaderRefreshComplete();
                if (model == null) {
                    return;
                }
                LifeCountManager.getInstance().setTalent(model.getTalent() == 1);
                LifeCountManager.getInstance().setUserRole(model.getAuthority());
                showBanners(model.getBanners());
                view.refreshData(buildListData(model, selectedIndex), selectedIndex);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                WeloveLog.e(TAG, "life home load failed", e);
                view.hiddenLoading();
                view.onHeaderRefreshComplete();
            }
        };
        if (selectedIndex == 0) {
            // The group request needs an RxAppCompatActivity, so the view's activity must be one
            // for tab 0; the life request takes the activity as is.
            RequestExecutor.getInstance().submit(new HomeGroupReq(callback, (RxAppCompatActivity) view.getActivity()));
        } else {
            RequestExecutor.getInstance().submit(new HomeLifeReq(callback, view.getActivity()));
        }
    }

    private void showBanners(List<HomeGroupModel.BannersBean> list) {
        // The list is cleared and refilled rather than replaced because callers hold this same
        // instance. A null list from the reply leaves it empty and hides the banner.
        banners.clear();
        if (list != null) {
            banners.addAll(list);
        }
        List<String> images = new ArrayList<>();
        for (HomeGroupModel.BannersBean banner : banners) {
            images.add(banner.getPhotoUrl());
        }
        view.setBannerVisible(images.isEmpty() ? View.GONE : View.VISIBLE);
        if (!images.isEmpty()) {
            view.updateBanners(images);
        }
    }

    /**
     * 小组页：每个分类一行（dataType 0）。生活页：有达人时先是达人榜头（3）和每位达人（2），再是每个分类（1）。
     */
    static LifeHomeGroupData buildListData(HomeGroupModel model, int selectedIndex) {
        List<LifeHomeGroupData.LifeData> items = new ArrayList<>();
        // Example: tab 1 with two talents and three categories gives types 3, 2, 2, 1, 1, 1. Tab 0
        // with the same reply ignores the talents and gives 0, 0, 0.
        if (selectedIndex != 0 && model.getTalentUsers() != null && !model.getTalentUsers().isEmpty()) {
            LifeHomeGroupData.LifeData header = new LifeHomeGroupData.LifeData();
            header.setDataType(3);
            items.add(header);
            for (LifeTalentRank talent : model.getTalentUsers()) {
                LifeHomeGroupData.LifeData item = new LifeHomeGroupData.LifeData();
                item.setDataType(2);
                item.setTitle(talent.getUserName());
                item.setDesc(talent.getTitle());
                item.setCount(talent.getScore());
                item.setRank(talent.getRank());
                item.setPhotoUrl(talent.getHeadurl());
                item.setUserId(talent.getUserId());
                items.add(item);
            }
        }
        if (model.getCategories() != null) {
            for (LifeHomeCategoryReceive category : model.getCategories()) {
                LifeHomeGroupData.LifeData item = new LifeHomeGroupData.LifeData();
                item.setDataType(selectedIndex == 0 ? 0 : 1);
                item.setCategory(category.getCategoryId());
                item.setTitle(category.getName());
                item.setPhotoUrl(category.getIconUrl());
                item.setCount(category.getFeedCount());
                items.add(item);
            }
        }
        return new LifeHomeGroupData(items);
    }

    @Override
    public void handleAdClick(Activity activity, int opType, int gameType, long feedId, String link, String linkName, long adId) {
        WeloveLog.d(TAG, "open target of ad " + adId);
        adManager(activity).openAdTarget(activity, opType, gameType, feedId, link, linkName);
    }

    @Override
    public List<HomeGroupModel.BannersBean> getBanners() {
        return banners;
    }

    private AdManager adManager(Activity activity) {
        // Created on first use with whichever activity asks first and kept afterwards, so later
        // calls with another activity reuse that first AdManager.
        if (adManager == null) {
            adManager = new AdManager(activity);
        }
        return adManager;
    }
}
