/*
 * Serializable data object for one category-page banner; it only stores fields and does no
 * checking. An unset flag reads as 0, the same value as the life-feed target listed above, and an
 * unset subjectId or gameType reads as 0.
 */
package com.talvotro.welove.group.api.model;

import java.io.Serializable;

/**
 * A banner at the top of a group / life category page (LifeCategoryReceive.banners). It carries
 * the same fields as the life home banners (LifeHomeBannerReceive): the picture, what a tap opens
 * (flag: 0 life feed, 1 group article, 2 special topic, 3 web page, 4 game, 5 new-life feed; the
 * feed or topic id in subjectId, the page in link / linkName, the game in gameType).
 */
public class GroupCategoryBanner implements Serializable {

    private int bannerId;
    private String photoUrl;
    private String link;
    private String linkName;
    /**
     * A long, unlike bannerId and gameType, so it holds feed and topic ids that do not fit in an
     * int.
     */
    private long subjectId;
    private int flag;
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
