/*
 * Models the home response as a list of Banners. Each banner holds an image, an int flag, a game
 * type, a link with its name and a subject id. Which of these a click uses is left to the code
 * that reads them.
 */
package com.talvotro.welove.rxapi.newLife.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * “生活”首页：横幅。
 */
public class LifeHomeResult extends BaseResponse {

    /**
     * Null until set; getBanners returns this same list.
     */
    private List<Banners> banners;

    public List<Banners> getBanners() {
        return banners;
    }

    public void setBanners(List<Banners> banners) {
        this.banners = banners;
    }

    /**
     * 一条横幅：图片、点击动作（flag）与目标。
     */
    public static class Banners {

        private String photoUrl;
        /**
         * flag is an int code with no named values here. A banner carries link, gameType and
         * subjectId at once, and nothing in this class stops several targets from being set
         * together.
         */
        private int flag;
        private int gameType;
        private String link;
        private String linkName;
        private long subjectId;

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public int getGameType() {
            return gameType;
        }

        public void setGameType(int gameType) {
            this.gameType = gameType;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getLinkName() {
            return linkName;
        }

        public void setLinkName(String linkName) {
            this.linkName = linkName;
        }

        public long getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(long subjectId) {
            this.subjectId = subjectId;
        }
    }
}
