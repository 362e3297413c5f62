/*
 * Pairs a subject id with the TimelineComment list returned for it, so a caller can tell which
 * feed a batch of comments belongs to.
 */
package com.talvotro.welove.rxapi.timeline.response;

import com.talvotro.welove.model.receive.timeline.TimelineComment;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 一条 feed 的评论。
 */
public class TimelineCommentGetsResult extends BaseResponse {

    private long subjectId;
    /**
     * Null until filled; the getter hands out this same list, not a copy.
     */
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
