/*
 * Holds lifeCount, groupCount, a LifeFeedV3 list and originalResponseString behind plain getters
 * and setters. Values are stored exactly as passed in.
 */
package com.talvotro.welove.life.v3.api.model.receive;

import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.life.v3.api.model.LifeFeedV3;

import java.util.List;

public class LifePublishLikeTellFeedReceive extends BaseReceive{

    /**
     * lifeCount and groupCount are stored numbers, not counted from feeds, so they need not equal
     * feeds.size().
     */
    private int lifeCount;
    private int groupCount;
    private List<LifeFeedV3> feeds;
    /**
     * This string is held beside the parsed fields, and nothing here fills it from them.
     */
    private String originalResponseString;

    public int getLifeCount() {
        return lifeCount;
    }

    public void setLifeCount(int lifeCount) {
        this.lifeCount = lifeCount;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public List<LifeFeedV3> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<LifeFeedV3> feeds) {
        this.feeds = feeds;
    }

    public String getOriginalResponseString() {
        return originalResponseString;
    }

    public void setOriginalResponseString(String originalResponseString) {
        this.originalResponseString = originalResponseString;
    }
}
