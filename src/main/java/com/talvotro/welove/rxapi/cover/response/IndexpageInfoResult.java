/*
 * Home-page info response: an unread count and a list of recommended ads, each stored as a nested
 * Ads bean. Both levels are plain beans with no logic, so absent numbers read 0 and absent strings
 * and lists read null.
 */
package com.talvotro.welove.rxapi.cover.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 首页信息：纪念日未读数与首页推荐广告。
 */
public class IndexpageInfoResult extends BaseResponse {

    /**
     * Reads 0 both when nothing is unread and when the reply leaves the count out.
     */
    private int unreadNum;
    private List<Ads> ads;

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public List<Ads> getAds() {
        return ads;
    }

    public void setAds(List<Ads> ads) {
        this.ads = ads;
    }

    /**
     * 首页推荐位的一条广告：标题、内容、图片、链接与展示天数。
     */
    public static class Ads {

        /**
         * An int here, while AlbumListResult keeps its ad id as a long.
         */
        private int adId;
        private String title;
        private String content;
        private String picUrl;
        /**
         * Separate from picUrl; the two image fields are filled independently.
         */
        private String iconUrl;
        private String link;
        /**
         * Number of days to show the ad; this class stores it and does no date arithmetic.
         */
        private int showDays;

        public int getAdId() {
            return adId;
        }

        public void setAdId(int adId) {
            this.adId = adId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public int getShowDays() {
            return showDays;
        }

        public void setShowDays(int showDays) {
            this.showDays = showDays;
        }
    }
}
