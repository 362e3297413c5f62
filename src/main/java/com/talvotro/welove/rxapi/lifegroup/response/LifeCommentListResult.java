/*
 * Holds the comment list reply for one feed, made of the feed id and its LifeComment list, on top
 * of the shared BaseResponse fields, with plain accessors for both.
 */
package com.talvotro.welove.rxapi.lifegroup.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxapi.lifegroup.model.LifeComment;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

public class LifeCommentListResult extends BaseResponse {

    private long feedId;

    private List<LifeComment> comments;

    public LifeCommentListResult() {
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public List<LifeComment> getComments() {
        return comments;
    }

    public void setComments(List<LifeComment> comments) {
        this.comments = comments;
    }

    /**
     * Renders the whole object as JSON, inherited fields included, using a new default Gson on
     * each call.
     */
    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);

    }
}
