package com.talvotro.welove.rxapi.homegroup.model;

import java.util.List;

/**
 * “生活”首页的分组与横幅。
 */
public class HomeGroupModel {

    private List<BannersBean> banners;

    public List<BannersBean> getBanners() {
        return banners;
    }

    public void setBanners(List<BannersBean> banners) {
        this.banners = banners;
    }

    /**
     * 一条横幅。
     */
    public static class BannersBean {

    }
}
