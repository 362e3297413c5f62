package com.talvotro.welove.life.v3.api.model.send;

import com.talvotro.welove.request.ApiRequest2;

/**
 * Request for a special topic; the target url is fixed at construction and subjectId defaults to 0
 * until set.
 */
public class SpecialTopicSend extends ApiRequest2 {

    private int subjectId;

    public SpecialTopicSend(String url) {
        super(url);
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }
}
