/*
 * Extends TimelineFeedV5 with a comment list, leaving every inherited field and accessor
 * unchanged.
 */
package com.talvotro.welove.model.receive.timeline;

import java.util.List;

/**
 * v5 接口带评论的 feed。
 */
public class FeedWithCommentsV5 extends TimelineFeedV5 {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; it is never filled from any inherited field such as commentCount.
     */
    private List<TimelineComment> comments;

    public List<TimelineComment> getComments() {
        return comments;
    }

    public void setComments(List<TimelineComment> comments) {
        this.comments = comments;
    }
}
