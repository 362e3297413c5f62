/*
 * Holds the data for the Life home screen: banner entries, category groups, an optional talent
 * ranking and two int flags about the current user. The outer class only stores what it is given.
 * Each BannersBean describes one banner image and where tapping it leads. Lists are kept as the
 * same references passed to the setters and stay null when never set, so callers must check for
 * null before iterating.
 */
package com.talvotro.welove.rxapi.homegroup.model;

import com.talvotro.welove.life.v3.api.model.LifeTalentRank;
import com.talvotro.welove.life.v3.api.model.receive.LifeHomeCategoryReceive;

import java.util.List;

/**
 * “生活”首页的分组与横幅：小组首页（v5/life/group/home）与生活首页（v5/life/home）都回这个模型，
 * 生活首页另带达人榜前几名；authority 与 talent 是当前用户的版主与达人身份（1 为是）。
 */
public class HomeGroupModel {

    private List<BannersBean> banners;
    private List<LifeHomeCategoryReceive> categories;
    /**
     * Null whenever no ranking has been set, so readers must not assume a list is present.
     */
    private List<LifeTalentRank> talentUsers;
    /**
     * Both flags are plain ints and are 0 when unset.
     */
    private int authority;
    private int talent;

    public List<BannersBean> getBanners() {
        return banners;
    }

    public void setBanners(List<BannersBean> banners) {
        this.banners = banners;
    }

    public List<LifeHomeCategoryReceive> getCategories() {
        return categories;
    }

    public void setCategories(List<LifeHomeCategoryReceive> categories) {
        this.categories = categories;
    }

    public List<LifeTalentRank> getTalentUsers() {
        return talentUsers;
    }

    public void setTalentUsers(List<LifeTalentRank> talentUsers) {
        this.talentUsers = talentUsers;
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

    /**
     * 一条横幅：图片与点开后去哪（flag 取 LifeHomeBannerReceive 的 FLAG_* 值）。
     */
    public static class BannersBean {

        private int bannerId;
        private String photoUrl;
        private String link;
        private String linkName;
        /**
         * A long, so ids beyond the int range fit. Defaults to 0 when unset.
         */
        private long subjectId;
        private int flag;
        /**
         * Stored next to flag as an independent int and defaults to 0.
         */
        private int gameType;

        public int getBannerId() {
            return bannerId;
        }

        public void setBannerId(int bannerId) {
            this.bannerId = bannerId;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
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
    }
}
