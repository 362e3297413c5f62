/*
 * Wraps one list of timeline feeds in a Serializable object so the list can go wherever a
 * Serializable is accepted; the getter returns the stored list itself, which is null until set.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2;

import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5;

import java.io.Serializable;
import java.util.List;

public class FeedListHolder implements Serializable{
    private List<TimelineFeedListV5.FeedsBean> feeds;

    public List<TimelineFeedListV5.FeedsBean> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<TimelineFeedListV5.FeedsBean> feeds) {
        this.feeds = feeds;
    }
}
