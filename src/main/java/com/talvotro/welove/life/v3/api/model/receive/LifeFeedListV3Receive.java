/*
 * Wraps one page of the life feed list: the LifeFeedV3 items, paging and count numbers, the
 * category the page belongs to, and originalResponseString. All members are plain fields behind
 * getters and setters with no checks. An unset list is null rather than empty, and unset numbers
 * read as 0.
 */
package com.talvotro.welove.life.v3.api.model.receive;

import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.life.v3.api.model.LifeFeedV3;

import java.util.List;

public class LifeFeedListV3Receive extends BaseReceive{
    private List<LifeFeedV3> feeds;
    /**
     * nextUpdate is stored as given, and no logic here derives it from feeds.
     */
    private int nextUpdate;

    /**
     * feedTotal and feedUsers are stored counts, not computed from feeds. feedTotal can therefore
     * differ from the size of the current list, for example 40 while this page holds 10 items.
     */
    private int feedTotal;
    private int feedUsers;

    /**
     * category is an int id, while the name, image URL and description are strings that stay null
     * if never set.
     */
    private int category;
    private String categoryName;
    private String categoryImageUrl;
    private String categoryDesc;

    /**
     * This string is held next to the parsed fields and is never filled from them here.
     */
    private String originalResponseString;


    public List<LifeFeedV3> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<LifeFeedV3> feeds) {
        this.feeds = feeds;
    }

    public int getNextUpdate() {
        return nextUpdate;
    }

    public void setNextUpdate(int nextUpdate) {
        this.nextUpdate = nextUpdate;
    }

    public int getFeedTotal() {
        return feedTotal;
    }

    public void setFeedTotal(int feedTotal) {
        this.feedTotal = feedTotal;
    }

    public int getFeedUsers() {
        return feedUsers;
    }

    public void setFeedUsers(int feedUsers) {
        this.feedUsers = feedUsers;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryImageUrl() {
        return categoryImageUrl;
    }

    public void setCategoryImageUrl(String categoryImageUrl) {
        this.categoryImageUrl = categoryImageUrl;
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public void setCategoryDesc(String categoryDesc) {
        this.categoryDesc = categoryDesc;
    }

    public String getOriginalResponseString() {
        return originalResponseString;
    }

    public void setOriginalResponseString(String originalResponseString) {
        this.originalResponseString = originalResponseString;
    }
}
