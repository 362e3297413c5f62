/*
 * Gson target with one added field, with status fields from BaseResponse; if the reply has no
 * "comment_id" key, commentId stays 0.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model;

import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * Reply to adding a comment: the id the server gave the new comment.
 */
public class TimelineCommentResult extends BaseResponse {

    @SerializedName("comment_id")
    private long commentId;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }
}
