/*
 * Carries one life post as a list returns it: who posted it (id, name, gender, avatar), a category
 * number, title, text, photos, a time value and three counters. It is a plain mutable bean with no
 * logic, so any code that fills or reads it sees exactly the values last set.
 */
package com.talvotro.welove.life.v3.api.model;

/**
 * A post of the life community as the v3 lists return it.
 */
public class LifeFeedV3 {
    private long feedId;
    private long userId;
    private String userName;
    private int gender;
    private String headurl;
    private int category;
    private String title;
    private String text;
    /**
     * The setter stores the list reference it receives and the getter hands that same list back,
     * so changes made to it elsewhere show up here; it is null until set.
     */
    private java.util.List<String> photos;
    private long time;
    /**
     * The like, comment and tell counters are ints that start at 0 and are never checked, so
     * negative values are kept as given.
     */
    private int likeCount;
    private int commentCount;
    private int tellCount;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public java.util.List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(java.util.List<String> photos) {
        this.photos = photos;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getTellCount() {
        return tellCount;
    }

    public void setTellCount(int tellCount) {
        this.tellCount = tellCount;
    }
}
