/*
 * Defines the discovery page contract. The presenter loads page data and an ad, and the view shows
 * entrances, banners and the ad and switches between loading, content and failure states.
 * getActivity lets the presenter reach the host activity.
 */
package com.talvotro.welove.mvp.maindiscovery;

import androidx.fragment.app.FragmentActivity;

import com.talvotro.welove.ad.AdLocalItem;
import com.talvotro.welove.mvp.base.BaseView;
import com.talvotro.welove.rxapi.cover.model.DiscoveryBanner;
import com.talvotro.welove.rxapi.cover.model.EntrancesReceive;

import java.util.List;

/**
 * 发现页：页面与其 presenter 之间的约定
 */
public interface MainDiscoveryContract {

    interface Presenter {

        void loadData();

        void loadAd();
    }

    interface DiscoveryView extends BaseView<Object> {

        FragmentActivity getActivity();

        void showAd(AdLocalItem adItem);

        void showEntrances(EntrancesReceive entrances);

        void showBanners(List<DiscoveryBanner.DataBean> banners);

        void showLoading();

        void showContent();

        void hideLoading();

        void showLoadFailed();
    }
}
