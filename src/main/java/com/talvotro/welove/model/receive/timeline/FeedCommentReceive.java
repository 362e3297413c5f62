/*
 * Pairs a subjectId with the list of comments under it; the list is stored and returned by
 * reference and may be null if never set.
 */
package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.request.BaseReceive;
import java.util.List;

/**
 * 一条 feed 的评论列表。
 */
public class FeedCommentReceive extends BaseReceive {

    private long subjectId;
    private List<TimelineComment> comments;

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public List<TimelineComment> getComments() {
        return comments;
    }

    public void setComments(List<TimelineComment> comments) {
        this.comments = comments;
    }
}
