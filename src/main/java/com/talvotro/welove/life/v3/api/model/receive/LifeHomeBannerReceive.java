/*
 * Describes one home-page banner: the picture, a link with its name, a subjectId, a gameType, and
 * a flag that picks the banner kind from the six FLAG_ constants. Values pass straight through the
 * accessors without checks.
 */
package com.talvotro.welove.life.v3.api.model.receive;

import com.talvotro.welove.request.BaseReceive;

public class LifeHomeBannerReceive extends BaseReceive{

    /**
     * Values for flag. Because an unset int is 0, a banner whose flag was never set reads as
     * FLAG_LIFE_DETAIL.
     */
    public static final int FLAG_LIFE_DETAIL = 0;
    public static final int FLAG_GROUP_ARTICLE = 1;
    public static final int FLAG_SPECIAL_TOPIC = 2;
    public static final int FLAG_SPECIAL_WEB = 3;
    public static final int FLAG_GAME = 4;
    public static final int FLAG_NEW_LIFE = 5;

    private int bannerId;
    private String photoUrl;
    private String link;
    /**
     * subjectId is a long while bannerId is an int, so bannerId cannot hold a value above
     * 2147483647.
     */
    private long subjectId;
    /**
     * setFlag accepts any int. Values outside 0 to 5 are stored unchanged and match none of the
     * constants.
     */
    private int flag;
    /**
     * gameType is a plain int with no named values in this class.
     */
    private int gameType;
    private String linkName;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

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

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }
}
