/*
 * Plain holder for one feed record as received from the network, with a getter and a setter per
 * field and no logic. NetworkViewAdapter reads feedType to decide which other fields matter: text,
 * subType, otherPlace and the nested photoV5, place, audio, video, life and group blocks. Fields
 * that are never set keep Java defaults: 0 for numbers and null for objects and strings.
 */
package com.talvotro.welove.chat.network.model;

import com.talvotro.welove.chat.model.Video;

public class Feed {
    private long feedId;
    private long userId;
    private String time;
    /**
     * Matched against the ItemTypeDef codes. Its default of 0 has no case in the adapter, so a
     * feed with an unset type turns into an Unknown model.
     */
    private int feedType;
    private String text;
    private int subType;
    /**
     * Read by both the photo builder and the video builder; the video builder uses only its photo
     * URL.
     */
    private Photo photoV5;
    private Place place;
    private Audio audio;
    private long wishId;
    private int deleted;
    private int realize;
    /**
     * Passed straight into the Location model alongside the place block's values, although it sits
     * on the feed itself.
     */
    private int otherPlace;
    private String extension;
    /**
     * Typed as the chat model Video imported from com.talvotro.welove.chat.model, unlike the other
     * nested blocks, which are types of this package.
     */
    private Video video;
    private Life life;
    private Group group;
    private String origData;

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

    public Photo getPhotoV5() {
        return photoV5;
    }

    public void setPhotoV5(Photo photoV5) {
        this.photoV5 = photoV5;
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

    public String getOrigData() {
        return origData;
    }

    public void setOrigData(String origData) {
        this.origData = origData;
    }
}
