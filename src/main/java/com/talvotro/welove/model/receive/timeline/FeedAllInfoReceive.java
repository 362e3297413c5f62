/*
 * Holds one feed's full data, filled either field by field through setters or in one step from a
 * TimelineFeed by the copying constructor. The copy takes every field except comments, which stays
 * null until setComments is called. Photos, place and video are copied by reference, so the new
 * object and its source feed share those objects.
 */
package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5.FeedsBean.VideoBean;
import com.talvotro.welove.request.BaseReceive;
import java.util.List;

/**
 * 一条 feed 的全部信息（内容、图片、地点、评论）；也由本地库里的 TimelineFeed 拼出。
 */
public class FeedAllInfoReceive extends BaseReceive {

    private long feedId;
    private long userId;
    private String time;
    private int feedType;
    private int subType;
    private String text;
    private List<TimelinePhoto> photos;
    private TimelinePlace place;
    private List<TimelineComment> comments;
    private String extension;
    private VideoBean video;

    /**
     * Declaring the copying constructor removes Java's implicit no-argument one, so this one is
     * what lets instances be created without a feed.
     */
    public FeedAllInfoReceive() {
    }

    /**
     * 由本地缓存的 feed 拼出，评论另行填入。
     */
    public FeedAllInfoReceive(TimelineFeed feed) {
        // A null feed yields an empty object, with ids and types 0 and strings, lists and objects
        // null, instead of throwing.
        if (feed != null) {
            this.feedId = feed.getFeedId();
            this.userId = feed.getUserId();
            this.time = feed.getTime();
            this.feedType = feed.getFeedType();
            this.subType = feed.getSubType();
            this.text = feed.getText();
            // Same list instance as the feed's, so adding or removing photos here also changes the
            // feed.
            this.photos = feed.getPhotos();
            this.place = feed.getPlace();
            this.extension = feed.getExtension();
            this.video = feed.getVideo();
        }
    }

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<TimelinePhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<TimelinePhoto> photos) {
        this.photos = photos;
    }

    public TimelinePlace getPlace() {
        return place;
    }

    public void setPlace(TimelinePlace place) {
        this.place = place;
    }

    /**
     * Null after the copying constructor until comments are set separately.
     */
    public List<TimelineComment> getComments() {
        return comments;
    }

    public void setComments(List<TimelineComment> comments) {
        this.comments = comments;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }
}
