/*
 * Same shape as FeedCommentsReceive but holds FeedWithCommentsV5 items; the list is returned as
 * stored and is null until set.
 */
package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class FeedNewCommentsReceiveV5 extends BaseReceive {
    private List<FeedWithCommentsV5> feeds;

    public List<FeedWithCommentsV5> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<FeedWithCommentsV5> feeds) {
        this.feeds = feeds;
    }
}
