/*
 * Holds one system notice of the life community as plain fields: an id, a title, body text, an
 * image address, a link address and a time value. Each has a getter and setter and no checks.
 */
package com.talvotro.welove.life.v3.api.model;

/**
 * A system notice of the life community.
 */
public class LifeSystemNews {
    private long newsId;
    private String title;
    private String content;
    private String imageUrl;
    /**
     * A second address kept apart from imageUrl; it is null until set.
     */
    private String url;
    private long time;

    public long getNewsId() {
        return newsId;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
