/*
 * Carries the same feed fields as FeedAllInfoReceive, except that photos come as a list of
 * TimelinePhotoV5 whose sizes are lists of URLs. It has no constructor of its own and no
 * conversion method, so turning it into the older shape happens outside this class. Every field
 * starts at 0 or null, and setters store references as given.
 */
package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5.FeedsBean.VideoBean;
import com.talvotro.welove.request.BaseReceive;
import java.util.List;

/**
 * v5 接口的 feed 全部信息；图片地址为多地址列表，由 PhotoListFilter 转为 FeedAllInfoReceive。
 */
public class FeedAllInfoReceiveV5 extends BaseReceive {

    private long feedId;
    private long userId;
    private String time;
    private int feedType;
    private int subType;
    private String text;
    /**
     * Named photosV5 rather than photos, so code copying between the two feed shapes has to map
     * this field explicitly and convert each element.
     */
    private List<TimelinePhotoV5> photosV5;
    private TimelinePlace place;
    private List<TimelineComment> comments;
    private String extension;
    private VideoBean video;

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

    /**
     * Returns the live list, so changes made by callers alter this object.
     */
    public List<TimelinePhotoV5> getPhotosV5() {
        return photosV5;
    }

    public void setPhotosV5(List<TimelinePhotoV5> photosV5) {
        this.photosV5 = photosV5;
    }

    public TimelinePlace getPlace() {
        return place;
    }

    public void setPlace(TimelinePlace place) {
        this.place = place;
    }

    public List<TimelineComment> getComments() {
        // Returns the stored list itself, which may be null when no comments were set.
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
