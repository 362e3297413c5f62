/*
 * Holds a chat background's image address and numeric type, made either empty through the default
 * constructor and filled by setters, or set in one step through the two-argument constructor.
 */
package com.talvotro.welove.chat.network.model;

/**
 * 聊天背景：背景编号（coverType，即设置里保存的背景类型）和图片地址。
 */
public class ChatBackground {

    private String coverUrl;
    private int coverType;

    public ChatBackground() {
    }

    public ChatBackground(String coverUrl, int coverType) {
        this.coverUrl = coverUrl;
        this.coverType = coverType;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

}
