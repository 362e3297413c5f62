/*
 * Holds the reply to adding a comment: the created LifeComment plus the feeId, commentId and
 * replyCommentId numbers, each with a plain getter and setter.
 */
package com.talvotro.welove.life.v3.api.model.receive;

import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.rxapi.lifegroup.model.LifeComment;

public class LifeCommentAddReceive extends BaseReceive {

    /**
     * Two named status numbers for rejected comments, kept next to the fields. This class does not
     * read them itself.
     */
    public static final int COMMENT_SPAM = 1360;
    public static final int COMMENT_TOO_FAST = 1361;

    private LifeComment comment;
    /**
     * These longs sit beside comment and are set independently of it. The class does not keep them
     * in agreement with that object.
     */
    private long feeId;
    private long commentId;
    private long replyCommentId;

    public long getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(long replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public LifeComment getComment() {
        return comment;
    }

    public void setComment(LifeComment comment) {
        this.comment = comment;
    }

    public long getFeeId() {
        return feeId;
    }

    public void setFeeId(long feeId) {
        this.feeId = feeId;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }
}
