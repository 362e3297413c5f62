/*
 * Wraps a list of FeedWithComments items in a BaseReceive subtype; the list is returned as stored
 * and is null until set.
 */
package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class FeedCommentsReceive extends BaseReceive {
    private List<FeedWithComments> feeds;

    public List<FeedWithComments> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<FeedWithComments> feeds) {
        this.feeds = feeds;
    }
}
