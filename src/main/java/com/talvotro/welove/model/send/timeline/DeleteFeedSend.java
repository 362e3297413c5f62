/*
 * Delete request that names the feed by a long feedId, which is 0 until set.
 */
package com.talvotro.welove.model.send.timeline;

import com.talvotro.welove.request.ApiRequest;

/**
 * 删除一条 feed。
 */
public class DeleteFeedSend extends ApiRequest {

    private long feedId;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }
}
