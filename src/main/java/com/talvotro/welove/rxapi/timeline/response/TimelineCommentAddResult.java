/*
 * Returns the id and time text that the server assigned to a newly posted comment, on top of
 * BaseResponse's status.
 */
package com.talvotro.welove.rxapi.timeline.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 发表评论的结果：评论 id 与时间。
 */
public class TimelineCommentAddResult extends BaseResponse {

    private long commentId;
    /**
     * A string, stored without parsing.
     */
    private String time;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
