/*
 * One home-page popup as received: its kind, the text and image to show, a button, and what a tap
 * should do. It is Serializable with a fixed serialVersionUID, so it can be passed wherever Java
 * serialization is used.
 */
package com.talvotro.welove.rxapi.cover.model;

import java.io.Serializable;

/**
 * 首页的一个节日/纪念日弹窗：类型、文字、图片与点击动作。
 */
public class PopList implements Serializable {

    private static final long serialVersionUID = 1L;

    private int popType;
    private String title;
    private String content;
    /**
     * Text to emphasise, held separately from content; nothing here checks that it occurs within
     * content.
     */
    private String highlightStr;
    private String picUrl;
    private String buttonText;
    /**
     * Tap action code. gameType, feedId and link carry the targets it may need, and each reads 0
     * or null when the reply leaves it out.
     */
    private int opType;
    private int gameType;
    private long feedId;
    private String link;

    public int getPopType() {
        return popType;
    }

    public void setPopType(int popType) {
        this.popType = popType;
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

    public String getHighlightStr() {
        return highlightStr;
    }

    public void setHighlightStr(String highlightStr) {
        this.highlightStr = highlightStr;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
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
}
