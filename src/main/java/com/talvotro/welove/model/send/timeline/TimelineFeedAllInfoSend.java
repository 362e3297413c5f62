/*
 * Request body for reading one feed's full information: the caller passes the endpoint path to the
 * constructor, and feedId picks the feed, reading 0 until set.
 */
package com.talvotro.welove.model.send.timeline;

import com.talvotro.welove.request.ApiRequest2;

/**
 * 取一条 feed 的全部信息。
 */
public class TimelineFeedAllInfoSend extends ApiRequest2 {

    private long feedId;

    public TimelineFeedAllInfoSend(String method) {
        super(method);
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }
}
