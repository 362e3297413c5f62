/*
 * Carries a shared community post from a server feed. Unlike Group it also holds a single photo
 * address as one string; all four values sit in private fields with plain getters and setters and
 * start at 0 or null.
 */
package com.talvotro.welove.chat.network.model;

/**
 * 聊天列表接口返回的社区帖子分享（Feed.life），键与本地存储的 life_feed_id/title/reason/photo_url 一致。
 */
public class Life {

    private long lifeFeedId;
    private String title;
    private String reason;
    private String photoUrl;

    public long getLifeFeedId() {
        return lifeFeedId;
    }

    public void setLifeFeedId(long lifeFeedId) {
        this.lifeFeedId = lifeFeedId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

}
