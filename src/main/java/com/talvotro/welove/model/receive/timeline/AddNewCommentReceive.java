/*
 * Holds two values returned after posting a comment: a long commentId, 0 if absent, and a time
 * string kept unparsed.
 */
package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.request.BaseReceive;

/**
 * 发表评论的结果：服务端给的评论 id 与时间。
 */
public class AddNewCommentReceive extends BaseReceive {

    private long commentId;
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
