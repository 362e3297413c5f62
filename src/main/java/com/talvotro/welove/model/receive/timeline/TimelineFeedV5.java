/*
 * Describes one timeline feed in the v5 shape: ids, author, a time string, type and subtype ints,
 * text, a comment count, a list of multi-URL photos, place, an extension string, op and postStatus
 * ints, and a video object. It carries only commentCount and no comments, and nothing keeps that
 * count equal to any comment list; FeedWithCommentsV5 adds the list by subclassing.
 */
package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5.FeedsBean.VideoBean;
import java.io.Serializable;
import java.util.List;

/**
 * v5 时间轴接口的一条 feed；图片地址为多地址列表，由 PhotoListFilter 转为 TimelineFeed。
 */
public class TimelineFeedV5 implements Serializable {

    /**
     * Fixed at 1, shared in name but not in value with subclasses, which declare their own.
     */
    private static final long serialVersionUID = 1L;

    private long feedId;
    /**
     * subjectId is separate from feedId; both default to 0 when absent.
     */
    private long subjectId;
    private long userId;
    private String time;
    private int feedType;
    private int subType;
    private String text;
    private int commentCount;
    private List<TimelinePhotoV5> photosV5;
    private TimelinePlace place;
    /**
     * Free-form string kept as given; nothing here parses it.
     */
    private String extension;
    /**
     * op and postStatus are int codes not defined in this class; unset they read 0.
     */
    private int op;
    private int postStatus;
    /**
     * VideoBean is nested in the v5 feed-list model, so this class depends on that type's shape.
     */
    private VideoBean video;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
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

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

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

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public int getPostStatus() {
        return postStatus;
    }

    public void setPostStatus(int postStatus) {
        this.postStatus = postStatus;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }
}
