/*
 * Adds one field to BaseResponse: the id of the new post as a long, which stays 0 if never set.
 */
package com.talvotro.welove.rxapi.newLife.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 发帖的结果。
 */
public class LifeFeedPublishResult extends BaseResponse {

    private long feedId;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }
}
