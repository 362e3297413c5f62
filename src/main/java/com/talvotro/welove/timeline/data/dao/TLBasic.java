/*
 * Holds one love space's timeline basics as a plain row: row id, owning love space id, newest and
 * oldest feed times kept as strings, and a head info string, filled by the all-args constructor or
 * by setters.
 */
package com.talvotro.welove.timeline.data.dao;

/**
 * Entity mapped to table "TLBASIC": the newest/oldest feed times and the head info of one love space.
 */
public class TLBasic {

    /**
     * Boxed, so it may be null, unlike a primitive long.
     */
    private Long rowId;
    private Long loveSpaceId;
    /**
     * Both feed times stay Strings; nothing here parses or compares them.
     */
    private String feedNewestTime;
    private String feedOldestTime;
    private String headInfo;

    public TLBasic() {
    }

    /**
     * Assigns the five arguments in declaration order; the two time arguments are both String, so
     * swapping them compiles unnoticed.
     */
    public TLBasic(Long rowId, Long loveSpaceId, String feedNewestTime, String feedOldestTime, String headInfo) {
        this.rowId = rowId;
        this.loveSpaceId = loveSpaceId;
        this.feedNewestTime = feedNewestTime;
        this.feedOldestTime = feedOldestTime;
        this.headInfo = headInfo;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(Long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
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
