/*
 * A plain mutable bean with no logic: every field has a getter and a setter, numbers default to
 * zero and strings to null until set, and nothing checks or links the fields.
 */
package com.talvotro.welove.ad;

/**
 * 本地保存的一条广告（AdLocalSettings 按位置存取）：服务端的广告项加上已下载图片的路径和展示时长
 */
public class AdLocalItem {

    private long id;
    private int type;
    /**
     * Position key that AdLocalSettings stores and looks items up by.
     */
    private int pos;
    private String adUrl;
    private String adText;
    private int opType;
    private int gameType;
    private long feedId;
    private String link;
    private String linkName;
    /**
     * Null until set; set apart from adUrl.
     */
    private String localPath;
    /**
     * Display duration as a plain int; the unit is not fixed here.
     */
    private int duration;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdText() {
        return adText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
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

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
