package com.talvotro.welove.life.v3.api.model.send;

import com.talvotro.welove.request.ApiRequest;

/**
 * Request body for reporting one comment; the comment is named by feedId and commentId together,
 * and reason is passed through as a plain int code.
 */
public class LifeCommentReportSend extends ApiRequest {

    private long feedId;
    private long commentId;
    private int reason;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }
}
