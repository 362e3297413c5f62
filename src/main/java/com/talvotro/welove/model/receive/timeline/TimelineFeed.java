/*
 * A Serializable timeline entry holding ids, sender, time, types, text, photos, place, an
 * extension string, a comment count, an op value, a post status and a video. It can be built empty
 * or filled from a FeedAllInfoReceive, in which case the comment list is reduced to its size.
 * Equality and hashing use feedId alone, so two objects with the same id are equal whatever else
 * differs. getClientId prefers the cid parsed from extension and falls back to the feed id as
 * text, and toString dumps the object as JSON through Gson.
 */
package com.talvotro.welove.model.receive.timeline;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5.FeedsBean.VideoBean;

import java.io.Serializable;
import java.util.List;

public class TimelineFeed implements Serializable {
    private static final long serialVersionUID = 3605904007831694885L;
    private long feedId;//id
    private long subjectId;
    private long userId;//发送人id
    private String time;//发送时间
    private int feedType;//feed类型
    private int subType;//feed子类型
    private String text;//内容
    private int commentCount;
    private List<TimelinePhoto> photos;
    private TimelinePlace place;
    private String extension;
    private int op;//操作标识

    private int postStatus;

    /**
     * This is the only field with an explicit Gson name, and that name is the same as the field
     * name, so the JSON key is video.
     */
    @SerializedName("video")
    private VideoBean video;

    public TimelineFeed() {
    }

    /**
     * subjectId, op, postStatus and video are not taken from the bean, so they keep their defaults
     * of 0 or null.
     */
    public TimelineFeed(FeedAllInfoReceive bean) {
        this.feedId = bean.getFeedId();
        this.userId = bean.getUserId();
        this.time = bean.getTime();
        this.feedType = bean.getFeedType();
        this.subType = bean.getSubType();
        this.text = bean.getText();
        // A null comment list leaves commentCount at 0; otherwise it takes the list size, so three
        // comments give 3.
        if (bean.getComments() != null) {
            this.commentCount = bean.getComments().size();
        }
        this.photos = bean.getPhotos();
        this.place = bean.getPlace();
        this.extension = bean.getExtension();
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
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

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * When extension is set, it is parsed with Extension.fromString and its cid is returned; when
     * extension is null, a feedId of 42 gives "42".
     */
    public String getClientId() {
        return extension != null ? Extension.fromString(extension).getCid() : String.valueOf(feedId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TimelineFeed feed = (TimelineFeed) o;

        // Only feedId is compared, which keeps equals consistent with hashCode.
        return feedId == feed.feedId;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high half into its low half, the same
        // scheme Long.hashCode uses.
        return (int) (feedId ^ (feedId >>> 32));
    }

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }
}
