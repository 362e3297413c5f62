/*
 * Splits the community home between a view and a presenter. The view calls start once, resume on
 * return, and loadData with a tab index (0 groups, 1 life), and the presenter answers through the
 * View methods. refreshData carries that index back so the matching tab page gets the list.
 */
package com.talvotro.welove.mvp.mainlife;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.talvotro.welove.ad.AdLocalItem;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.mvp.base.BaseView;
import com.talvotro.welove.rxapi.homegroup.model.HomeGroupModel;
import com.talvotro.welove.rxapi.homegroup.model.LifeHomeGroupData;

import java.util.List;

/**
 * 社区首页（小组 / 生活两页）：页面与其 presenter 之间的约定
 */
public interface MainLifeContract {

    interface Presenter {

        void start();

        void resume();

        void loadData(int selectedIndex);

        void handleAdClick(Activity activity, int opType, int gameType, long feedId, String link, String linkName, long adId);

        List<HomeGroupModel.BannersBean> getBanners();
    }

    interface View extends BaseView<Presenter> {

        FragmentActivity getActivity();

        void setBannerVisible(int visible);

        void onHeaderRefreshComplete();

        SimpleConfirmDialogFragment.ConfirmListener getTreeConfirmDialogListener();

        void refreshData(LifeHomeGroupData data, int selectedIndex);

        void displayLoading();

        void hiddenLoading();

        void showStartupAd(AdLocalItem ad);

        List<HomeGroupModel.BannersBean> getBanners();

        /**
         * The image URLs come in the same order as getBanners, so a banner's position in the pager
         * matches its list entry.
         */
        void updateBanners(List<String> images);
    }
}
