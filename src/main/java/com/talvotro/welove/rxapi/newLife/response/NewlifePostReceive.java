/*
 * Carries the id of a newly created post back from the server as a long, which stays 0 until it is
 * set.
 */
package com.talvotro.welove.rxapi.newLife.response;

import com.talvotro.welove.request.BaseReceive;

/**
 * 发帖（旧接口）的结果：新帖 id。
 */
public class NewlifePostReceive extends BaseReceive {

    private long feedId;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }
}
