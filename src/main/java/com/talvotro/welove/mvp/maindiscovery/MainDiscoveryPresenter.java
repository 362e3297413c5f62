/*
 * Loads banners and entrance tiles for the discovery view. It first shows JSON cached in
 * UserCachePrefs, then submits network requests unless the last successful fetch was recent: 5
 * minutes for banners, 20 for entrances. The request callbacks update the view, rewrite the cache
 * and stamp the fetch time. For users flagged as new to the period feature it also requests period
 * home info and updates their local flags.
 */
package com.talvotro.welove.mvp.maindiscovery;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvotro.welove.ad.AdLocalItem;
import com.talvotro.welove.ad.AdManager;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.rxapi.cover.model.DiscoveryBanner;
import com.talvotro.welove.rxapi.cover.model.EntrancesReceive;
import com.talvotro.welove.rxapi.cover.request.DiscoveryBannerReq;
import com.talvotro.welove.rxapi.cover.request.DiscoveryEntranceReq;
import com.talvotro.welove.rxapi.period.request.PeriodHomeInfoReq;
import com.talvotro.welove.rxapi.period.response.PeriodHomeInfoResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.ArrayList;
import java.util.List;

public class MainDiscoveryPresenter implements MainDiscoveryContract.Presenter {

    /**
     * Every result is delivered back through this view.
     */
    private final MainDiscoveryContract.DiscoveryView view;
    private AdManager adManager;
    /**
     * The same list object is cleared and refilled, so the view receives the same instance each
     * time.
     */
    private List<DiscoveryBanner.DataBean> banners = new ArrayList<>();

    public MainDiscoveryPresenter(MainDiscoveryContract.DiscoveryView view){
        this.view = view;
        // Registering here is what gives the fragment its presenter, so callers of create may
        // ignore its result.
        view.setPresenter(this);
    }

    public static MainDiscoveryPresenter create(MainDiscoveryContract.DiscoveryView view) {
        return new MainDiscoveryPresenter(view);
    }

    @Override
    public void loadData() {
        loadBanners();
        loadEntrances();
    }

    @Override
    public void loadAd() {
        if (adManager != null) {
            AdLocalItem item = adManager.getAd4Display(21);
            view.showAd(item);
        }
    }

    private void loadEntrances() {
        //直接用localdata加载一次本地的
        String entrancesJson = UserCachePrefs.getInstance().getEntrancesDiscoveryJson();
        // Cached data is shown at once. A malformed cache is logged and ignored, as in
        // loadBanners.
        if (!TextUtils.isEmpty(entrancesJson)) {
            // With a cache present, loading is hidden before parsing, even if parsing then fails.
            view.hideLoading();
            try {
                EntrancesReceive entrances = new Gson().fromJson(entrancesJson, EntrancesReceive.class);
                if (entrances != null && entrances.getEntrances() != null) {
                    view.showEntrances(entrances);
                }
            } catch (Exception e) {
                WeloveLog.e("",e);
            }
        }

        //再加载网络的
        //20分钟以内加载一次
        if (System.currentTimeMillis() - UserCachePrefs.getInstance().getEntrancesDiscoveryUpdateTime() < 20 * 60 * 1000){
            return;
        }

        // The spinner depends on the banner cache, not the entrance cache.
        if (TextUtils.isEmpty(UserCachePrefs.getInstance().getDiscoveryBannerJson())) {
            view.showLoading();
        }

        DiscoveryEntranceReq discoveryEntranceReq = new DiscoveryEntranceReq(entrancesCallback, view.getActivity());
        RequestExecutor.getInstance().submit(discoveryEntranceReq);
        //加载经期数据，更改个人是否是新用户的状态
        boolean isNewUser = UserLocalSettings.getInstance().isPeriodNewUser(UserSpaceData.getInstance().getCurUserId());
        // Period info is fetched only while the user is flagged as new; periodCallback then
        // changes that flag.
        if (isNewUser) {
            PeriodHomeInfoReq periodHomeInfoReq = new PeriodHomeInfoReq(periodCallback, view.getActivity());
            RequestExecutor.getInstance().submit(periodHomeInfoReq);
        }


    }

    private void loadBanners() {
        //直接用localdata加载一次本地的
        String bannerJson = UserCachePrefs.getInstance().getDiscoveryBannerJson();
        if (!TextUtils.isEmpty(bannerJson)) {
            try {
                DiscoveryBanner discoveryBanner = new Gson().fromJson(bannerJson, DiscoveryBanner.class);
                if (discoveryBanner != null) {

                    // Null data keeps the previous list, but the view is still given it.
                    if (discoveryBanner.getData() != null) {
                        this.banners.clear();
                        this.banners.addAll(discoveryBanner.getData());
                    }

                    view.showBanners(this.banners);
                }
            } catch (Exception e) {
                WeloveLog.e("",e);
            }

        }

        //再加载网络的
        //5分钟以内加载一次
        if (System.currentTimeMillis() - UserCachePrefs.getInstance().getBannerDiscoveryUpdateTime() < 5 * 60 * 1000){
            return;
        }

        DiscoveryBannerReq discoveryBannerReq = new DiscoveryBannerReq(bannerCallback, view.getActivity());
        RequestExecutor.getInstance().submit(discoveryBannerReq);
    }

    ApiSubscriber<DiscoveryBanner> bannerCallback = new ApiSubscriber<DiscoveryBanner>() {

        @Override
        public void onNext(DiscoveryBanner discoveryBanner) {

            if (discoveryBanner != null) {

                if (discoveryBanner.getData() != null) {
                    banners.clear();
                    banners.addAll(discoveryBanner.getData());
                }

                view.showBanners(banners);


                // The cache stores toString output, and loadBanners later parses it with Gson, so
                // toString must yield JSON for the cache to be usable; a parse failure is only
                // logged.
                String bannerJson = discoveryBanner.toString();
                if (!TextUtils.isEmpty(bannerJson)) {
                    if (!bannerJson.equals(UserCachePrefs.getInstance().getDiscoveryBannerJson())) {
                        UserCachePrefs.getInstance().setDiscoveryBannerJson(bannerJson);
                    }
                }
                //更新时间
                UserCachePrefs.getInstance().setBannerDiscoveryUpdateTime(System.currentTimeMillis());
            }
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
        }
    };

    ApiSubscriber<EntrancesReceive> entrancesCallback = new ApiSubscriber<EntrancesReceive>() {
        @Override
        public void onNext(EntrancesReceive entrances) {
            if (entrances != null) {

                // Sets the visitor dot flag when the count is positive; nothing here ever clears
                // it.
                if (entrances.getVisitorNum() > 0) {
                    UserCachePrefs.getInstance().setEntrancesVisitorDot(true);
                }
                view.hideLoading();
                String entrancesJson = entrances.toString();
                // The cache is rewritten even when the entrance list is null; the next load then
                // parses it but shows nothing.
                if (!entrancesJson.equals(UserCachePrefs.getInstance().getEntrancesDiscoveryJson())) {
                    UserCachePrefs.getInstance().setEntrancesDiscoveryJson(entrancesJson);
                }
                // The update time is stamped only with a list, so a response without one leaves
                // the 20-minute limit open.
                if (entrances.getEntrances() != null) {
                    view.showEntrances(entrances);
                    //更新入口时间
                    UserCachePrefs.getInstance().setEntrancesDiscoveryUpdateTime(System.currentTimeMillis());
                }
            } else {
                // A null response shows the failure state only when no banner cache exists.
                if (TextUtils.isEmpty(UserCachePrefs.getInstance().getDiscoveryBannerJson())) {
                    view.showLoadFailed();
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
            if (TextUtils.isEmpty(UserCachePrefs.getInstance().getDiscoveryBannerJson())) {
                view.showLoadFailed();
            }
            WeloveLog.debug("DiscoveryEntranceReq error ====:> " + throwable.getMessage());
        }

        @Override
        public void onCancel() {
            super.onCancel();
            // A cancelled request still removes the spinner.
            view.hideLoading();
        }
    };

    ApiSubscriber periodCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            // Any successful response, whatever it holds, marks the user as no longer new and as
            // having recorded a period.
            PeriodHomeInfoResult periodHomeInfoResult = (PeriodHomeInfoResult) o;
            //改为非新用户
            UserLocalSettings.getInstance().setPeriodNewUser(UserSpaceData.getInstance().getCurUserId(), false);
            //改为已记录
            UserLocalSettings.getInstance().setRecordPeriod(UserSpaceData.getInstance().getCurUserId(), true);
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
            if (throwable instanceof ApiException2) {
                // Only error code 1700 resets the user to new and not recorded; other errors leave
                // both flags as they were.
                if (((ApiException2) throwable).getCode() == 1700) {
                    UserLocalSettings.getInstance().setPeriodNewUser(UserSpaceData.getInstance().getCurUserId(), true);
                    UserLocalSettings.getInstance().setRecordPeriod(UserSpaceData.getInstance().getCurUserId(), false);
                }
            }
        }
    };
}
