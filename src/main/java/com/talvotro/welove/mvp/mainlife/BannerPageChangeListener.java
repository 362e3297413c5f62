/*
 * Logs an analytics "shown" event with the banner id whenever the banner pager settles on a page;
 * the scroll callbacks do nothing. The pager position is mapped to a 1-based banner index before
 * the activity's banner list is read.
 */
package com.talvotro.welove.mvp.mainlife;

import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.rxapi.homegroup.model.HomeGroupModel;
import com.talvotro.welove.tools.FlurryUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 社区首页横幅翻到某一页时记一次这条横幅的展示。横幅首尾各有一张衔接页：0 是最后一张，n + 1 是第一张。
 * 只弱引用页面。
 */
public class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

    private final WeakReference<MainLifeActivity> activityRef;

    public BannerPageChangeListener(MainLifeActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        MainLifeActivity activity = activityRef.get();
        List<HomeGroupModel.BannersBean> banners = activity == null ? null : activity.getBanners();
        if (banners == null || banners.isEmpty()) {
            return;
        }
        int count = banners.size();
        // Example with three banners: position 0 maps to 3 (index 2), position 4 maps to 1 (index
        // 0), and position 2 stays 2 (index 1).
        int real = position == 0 ? count : (position > count ? 1 : position);
        FlurryUtil.logEvent("event_life_banner_show", "param_banner_id", String.valueOf(banners.get(real - 1).getBannerId()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
