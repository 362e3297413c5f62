/*
 * Response carrying a list of GameBanner entries; banners has no default, so it stays null until
 * setBanners is called.
 */
package com.talvotro.welove.model.receive;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class GameBannerReceive extends BaseReceive {

    private List<GameBanner> banners;

    public List<GameBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<GameBanner> banners) {
        this.banners = banners;
    }
}
