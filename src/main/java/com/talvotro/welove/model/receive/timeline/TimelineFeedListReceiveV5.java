/*
 * Same layout as TimelineFeedListReceive, but the feed list holds TimelineFeedV5 items; users and
 * the request-type int are unchanged, and toString serializes the whole object to JSON.
 */
package com.talvotro.welove.model.receive.timeline;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class TimelineFeedListReceiveV5 extends BaseReceive {

    private List<TimelineFeedV5> feeds;
    private List<TimelineUser> users;
    private int feedRequestType;//请求动态列表的类型

    public List<TimelineUser> getUsers() {
        return users;
    }

    public void setUsers(List<TimelineUser> users) {
        this.users = users;
    }

    public List<TimelineFeedV5> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<TimelineFeedV5> feeds) {
        this.feeds = feeds;
    }

    public int getFeedRequestType() {
        return feedRequestType;
    }

    public void setFeedRequestType(int feedRequestType) {
        this.feedRequestType = feedRequestType;
    }

    /**
     * A new Gson is built per call, so the output includes feeds, users and feedRequestType along
     * with any inherited fields that Gson serializes.
     */
    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

}
