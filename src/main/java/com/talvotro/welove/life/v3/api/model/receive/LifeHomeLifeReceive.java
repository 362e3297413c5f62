/*
 * Bundles the life home page data: the talent user ranking list, the banners and the categories,
 * each a list stored by reference with no checks. It uses the same banner and category list types
 * as LifeHomeGroupReceive but carries talentUsers instead of the authority and talent numbers.
 */
package com.talvotro.welove.life.v3.api.model.receive;

import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.life.v3.api.model.LifeTalentRank;

import java.util.List;

public class LifeHomeLifeReceive extends BaseReceive {

    /**
     * This list is null until setTalentUsers runs, and nothing here replaces null with an empty
     * list.
     */
    private List<LifeTalentRank> talentUsers;
    private List<LifeHomeBannerReceive> banners;
    private List<LifeHomeCategoryReceive> categories;

    public List<LifeTalentRank> getTalentUsers() {
        return talentUsers;
    }

    public void setTalentUsers(List<LifeTalentRank> talentUsers) {
        this.talentUsers = talentUsers;
    }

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
}
