/*
 * Extends TimelineFeed with one extra field, a comment list, leaving all inherited fields and
 * their handling unchanged.
 */
package com.talvotro.welove.model.receive.timeline;

import java.util.List;

/**
 * 带评论的 feed（最新评论列表用）。
 */
public class FeedWithComments extends TimelineFeed {

    /**
     * The subclass keeps its own serialVersionUID, versioned separately from TimelineFeed's.
     */
    private static final long serialVersionUID = 1L;

    private List<TimelineComment> comments;

    public List<TimelineComment> getComments() {
        return comments;
    }

    public void setComments(List<TimelineComment> comments) {
        this.comments = comments;
    }
}
