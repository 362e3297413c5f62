/*
 * Describes one feed item: ids for the feed, its user and a wish, a time string, type and subtype
 * codes, text, and optional photo, place, audio, video, life and group parts, plus flags for
 * deletion, wish realization and visited places. Every member is a plain getter or setter pair, so
 * no method checks feedType against which parts are actually set.
 */
package com.talvotro.welove.model.receive.feeds;

import com.talvotro.welove.chat.model.Video;

import java.io.Serializable;

public class Feed implements Serializable {

    /**
     * Fixed so that serialized Feed objects stay readable. Java serialization writes every
     * non-null field, so Photo, Place, Audio, Video, Life and Group values must themselves be
     * serializable, or writing the Feed throws NotSerializableException.
     */
    private static final long serialVersionUID = -9091530460014075752L;

    private String origData; // 后台返回的原始数据

    private long feedId;

    private long userId;

    /**
     * Kept as a String rather than a number; no parsing happens in this class.
     */
    private String time;

    /**
     * feedType and subType are bare int codes; this class defines no constants for them.
     */
    private int feedType;

    private String text;

    private int subType;

    private Photo photo;

    private Place place;

    private Audio audio;

    private long wishId;

    // 是否被删除了, 0 没有被删除, 1 被删除了
    private int deleted;

    // 心愿是否被实现. 如果不是心愿消息，这个字段是0; 如果是心愿，那么0表示心愿没有被实现，1表示心愿实现了
    private int realize;

    // 对于地点的feed而言，代表是否是“去过的地方”
    private int otherPlace;

    /**
     * A free-form String whose content is neither read nor checked here.
     */
    private String extension;

    private Video video;

    private Life life;

    private Group group;

    public String getOrigData() {
        return origData;
    }

    public void setOrigData(String origData) {
        this.origData = origData;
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

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public long getWishId() {
        return wishId;
    }

    public void setWishId(long wishId) {
        this.wishId = wishId;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getRealize() {
        return realize;
    }

    public void setRealize(int realize) {
        this.realize = realize;
    }

    public int getOtherPlace() {
        return otherPlace;
    }

    public void setOtherPlace(int otherPlace) {
        this.otherPlace = otherPlace;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public Life getLife() {
        return life;
    }

    public void setLife(Life life) {
        this.life = life;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
}
