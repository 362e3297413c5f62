/*
 * Bundles home page data: a banner list of LifeHomeBannerReceive items, a category list of
 * LifeHomeCategoryReceive items, and the authority and talent ints. Each member has a plain getter
 * and setter with no checks.
 */
package com.talvotro.welove.life.v3.api.model.receive;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class LifeHomeGroupReceive extends BaseReceive{

    /**
     * The setters keep the given list objects, so an unset list is null rather than empty.
     */
    private List<LifeHomeBannerReceive> banners;
    private List<LifeHomeCategoryReceive> categories;

    /**
     * authority and talent have no named values here and default to 0.
     */
    private int authority;

    private int talent;

    public List<LifeHomeBannerReceive> getBanners() {
        return banners;
    }

    public void setBanners(List<LifeHomeBannerReceive> banners) {
        this.banners = banners;
    }

    public List<LifeHomeCategoryReceive> getCategories() {
        return categories;
    }

    public void setCategories(List<LifeHomeCategoryReceive> categories) {
        this.categories = categories;
    }


    public int getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public int getTalent() {
        return talent;
    }

    public void setTalent(int talent) {
        this.talent = talent;
    }
}
