/*
 * Holds a list of TimelineFeed items, a list of TimelineUser entries and an int for the request
 * type, each behind plain accessors; toString serializes the whole object to JSON.
 */
package com.talvotro.welove.model.receive.timeline;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class TimelineFeedListReceive extends BaseReceive{
    private List<TimelineFeed> feeds;
    private List<TimelineUser> users;
    private int feedRequestType;//请求动态列表的类型

    public List<TimelineUser> getUsers() {
        return users;
    }

    public void setUsers(List<TimelineUser> users) {
        this.users = users;
    }

    public List<TimelineFeed> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<TimelineFeed> feeds) {
        this.feeds = feeds;
    }

    public int getFeedRequestType() {
        return feedRequestType;
    }

    public void setFeedRequestType(int feedRequestType) {
        this.feedRequestType = feedRequestType;
    }

    /**
     * A new Gson is created on each call, so the output covers feeds, users and feedRequestType
     * plus any inherited BaseReceive fields Gson can reach.
     */
    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

}
