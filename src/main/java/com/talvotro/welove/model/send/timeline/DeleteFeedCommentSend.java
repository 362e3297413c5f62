/*
 * Needs both ids: subjectId for the feed and commentId for the comment within it. Both are longs
 * that stay 0 when unset.
 */
package com.talvotro.welove.model.send.timeline;

import com.talvotro.welove.request.ApiRequest;

/**
 * 删除 feed 的一条评论。
 */
public class DeleteFeedCommentSend extends ApiRequest {

    private long subjectId;
    private long commentId;

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }
}
