/*
 * Comment request where subjectId names the feed being commented on and text is the comment body;
 * 0 is the unset value of subjectId.
 */
package com.talvotro.welove.model.send.timeline;

import com.talvotro.welove.request.ApiRequest;

/**
 * 给 feed 发表评论。
 */
public class AddNewCommentSend extends ApiRequest {

    private long subjectId;
    private String text;

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
