/*
 * Holds one ad's display record (its id, how many times it has been shown and a show timestamp)
 * and orders records by show count alone.
 */
package com.talvotro.welove.ad;

/**
 * 用于存储某条广告的展示信息
 */
public class AdDisplayInfo implements Comparable {

    private long adId;
    private int showCount;
    private long showTime;

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    @Override
    public int compareTo(Object another) {

        // The cast requires another to be an AdDisplayInfo, or a ClassCastException is thrown.
        // Counts 3 and 5 give -1, so an ascending sort puts the least-shown records first; equal
        // counts give 0 whatever the id or time.
        AdDisplayInfo other = (AdDisplayInfo)another;
        if (showCount > other.getShowCount()) {
            return 1;
        } else if (showCount == other.getShowCount()) {
            return 0;
        } else {
            return -1;
        }
    }
}
