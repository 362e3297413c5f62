/*
 * Carries the life category response: a list of banners, a list of categories and
 * originalResponseString, each stored and returned through plain accessors. The setters keep the
 * caller's list object itself, so later changes to that list show through the getters.
 */
package com.talvotro.welove.life.v3.api.model.receive;

import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.group.api.model.GroupCategoryBanner;
import com.talvotro.welove.life.v3.api.model.LifeCategory;

import java.util.List;

public class LifeCategoryReceive extends BaseReceive{
    private List<GroupCategoryBanner> banners;
    private List<LifeCategory> categories;

    /**
     * This string is kept beside the parsed lists. The class never derives it from them, so it
     * stays null unless setOriginalResponseString is called.
     */
    private String originalResponseString;

    public List<GroupCategoryBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<GroupCategoryBanner> banners) {
        this.banners = banners;
    }

    public List<LifeCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<LifeCategory> categories) {
        this.categories = categories;
    }

    public String getOriginalResponseString() {
        return originalResponseString;
    }

    public void setOriginalResponseString(String originalResponseString) {
        this.originalResponseString = originalResponseString;
    }
}
