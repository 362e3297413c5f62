/*
 * Response pairing a list of FeedV5 entries with a list of User entries and an int markWish. All
 * three are plain fields, and both lists are null until set.
 */
package com.talvotro.welove.model.receive.feeds;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class ChatFeedListReceiveV5 extends BaseReceive {
	private int markWish;

    private List<User> users;
	private List<FeedV5> feeds;
	
	
	public int getMarkWish() {
		return markWish;
	}

	public void setMarkWish(int markWish) {
		this.markWish = markWish;
	}

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public List<FeedV5> getFeeds() {
		return feeds;
	}

	public void setFeeds(List<FeedV5> feeds) {
		this.feeds = feeds;
	}

}
