/*
 * Wraps the list of Feedback entries from the feedback list reply. The list is null when absent,
 * and each entry is read-only as Feedback defines it.
 */
package com.talvotro.welove.rxapi.settings.response;

import com.talvotro.welove.rxapi.settings.model.Feedback;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 意见反馈记录列表。
 */
public class FeedbackListResult extends BaseResponse {

    private List<Feedback> feedbacks;

    public List<Feedback> getFeedbacks() {
        return feedbacks;
    }

    public void setFeedbacks(List<Feedback> feedbacks) {
        this.feedbacks = feedbacks;
    }
}
