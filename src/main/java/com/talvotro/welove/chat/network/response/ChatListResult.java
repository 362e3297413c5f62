/*
 * Carries the feeds and users of one chat list response as plain fields with getters and setters;
 * either list stays null until set. toString serializes the object, nested Feed and User objects
 * included, through a newly built default Gson.
 */
package com.talvotro.welove.chat.network.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.chat.network.model.Feed;
import com.talvotro.welove.chat.network.model.User;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * Response body of the chat feed list: the feeds of the requested range and the space's users.
 */
public class ChatListResult extends BaseResponse {

    private List<Feed> feeds;

    private List<User> users;

    /**
     * Returns the held list itself, not a copy, so a caller that changes it changes this object
     * too.
     */
    public List<Feed> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<Feed> feeds) {
        this.feeds = feeds;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
