/*
 * Wraps a single LifeFeed in a BaseResponse reply, and toString gives the object as JSON through a
 * new default Gson instance.
 */
package com.talvotro.welove.rxapi.lifegroup.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxapi.lifegroup.model.LifeFeed;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class LifeFeedResult extends BaseResponse {

    /**
     * Stays null until it is set or filled from a reply.
     */
    private LifeFeed feed;

    public LifeFeedResult() {
    }

    public LifeFeed getFeed() {
        return feed;
    }

    public void setFeed(LifeFeed feed) {
        this.feed = feed;
    }

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);

    }
}
