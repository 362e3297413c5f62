/*
 * Response holding a list of feeds with their comments, filled by Gson from the "feeds" key on top
 * of the BaseResponse fields.
 */
package com.talvotro.welove.rxapi.timeline.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.model.receive.timeline.FeedWithCommentsV5;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

public class TimelineFeedGetResult extends BaseResponse {
    private List<FeedWithCommentsV5> feeds;


    public List<FeedWithCommentsV5> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<FeedWithCommentsV5> feeds) {
        this.feeds = feeds;
    }

    @Override
    public String toString(){
        return new GsonBuilder().create().toJson(this);
    }
}
