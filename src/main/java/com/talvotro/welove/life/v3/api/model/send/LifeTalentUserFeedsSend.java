/*
 * Holds the parameters of a request for one talent's page on top of ApiRequest. It names the
 * talent by user id and love space id, and picks a page of their feeds by start offset and count.
 */
package com.talvotro.welove.life.v3.api.model.send;

import com.talvotro.welove.request.ApiRequest;

/**
 * Request for one talent's page: the talent (user and love space) and a page of their feeds
 * (start, count).
 */
public class LifeTalentUserFeedsSend extends ApiRequest {

    private long userId;
    private long loveSpaceId;
    /**
     * Start and count stay 0 unless set, and no check keeps them non-negative.
     */
    private int start;
    private int count;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
