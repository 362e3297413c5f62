/*
 * Comments request keyed by subjectId, the same feed-id field used by the add and delete comment
 * requests.
 */
package com.talvotro.welove.model.send.timeline;

import com.talvotro.welove.request.ApiRequest;

/**
 * 取一条 feed 的评论。
 */
public class FeedCommentsSend extends ApiRequest {

    private long subjectId;

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }
}
