/*
 * Plain holder for the timeline header record: a space id, the newest and oldest cached feed
 * times, and the cover data. Each is read and written through getters and setters without checks.
 */
package com.talvotro.welove.timeline.data;

/**
 * 时光轴的头信息：空间 id、已缓存动态的最新 / 最老时间、封面数据（json）。
 */
public class TimeLineInfo {
    private long id;
    /**
     * The times are kept as strings, in whatever format they were set.
     */
    private String feedNewestTime;
    private String feedOldestTime;
    private String headInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFeedNewestTime() {
        return feedNewestTime;
    }

    public void setFeedNewestTime(String feedNewestTime) {
        this.feedNewestTime = feedNewestTime;
    }

    public String getFeedOldestTime() {
        return feedOldestTime;
    }

    public void setFeedOldestTime(String feedOldestTime) {
        this.feedOldestTime = feedOldestTime;
    }

    public String getHeadInfo() {
        return headInfo;
    }

    public void setHeadInfo(String headInfo) {
        this.headInfo = headInfo;
    }
}
