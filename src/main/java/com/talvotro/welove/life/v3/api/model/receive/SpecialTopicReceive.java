/*
 * Holds a special topic response: a cover image address and a list of LifeFeedV3 posts, on top of
 * whatever BaseReceive carries.
 */
package com.talvotro.welove.life.v3.api.model.receive;

import com.talvotro.welove.life.v3.api.model.LifeFeedV3;
import com.talvotro.welove.request.BaseReceive;

/**
 * A special topic: its cover image and posts.
 */
public class SpecialTopicReceive extends BaseReceive {
    private String subjectImageUrl;
    /**
     * The setter keeps the given list itself, not a copy; it is null until set, so readers must
     * check for null.
     */
    private java.util.List<LifeFeedV3> feeds;

    public String getSubjectImageUrl() {
        return subjectImageUrl;
    }

    public void setSubjectImageUrl(String subjectImageUrl) {
        this.subjectImageUrl = subjectImageUrl;
    }

    public java.util.List<LifeFeedV3> getFeeds() {
        return feeds;
    }

    public void setFeeds(java.util.List<LifeFeedV3> feeds) {
        this.feeds = feeds;
    }
}
