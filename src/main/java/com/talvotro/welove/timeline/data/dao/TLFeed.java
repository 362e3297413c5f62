/*
 * Holds one locally cached timeline feed as a flat row: row and server ids, the author, a numeric
 * timeline time, a client id, the text, image list, place and video as strings, Integer state,
 * type, post status and comment count, and the love space id. Only plain accessors; nothing is
 * validated or derived, and every field may be null.
 */
package com.talvotro.welove.timeline.data.dao;

/**
 * Entity mapped to table "TLFEED": one timeline feed cached locally.
 */
public class TLFeed {

    private Long rowId;
    /**
     * Server feed id, separate from rowId and from the String clientId.
     */
    private Long feedId;
    private Long userId;
    /**
     * A Long here, whereas TLBasic keeps its feed times as Strings; converting between the two is
     * left to callers.
     */
    private Long tlTime;
    /**
     * String id beside the numeric feedId; ITimelineDao takes a clientId String to find, delete or
     * update a feed.
     */
    private String clientId;
    private String content;
    /**
     * The whole image list sits in one String; its format is set by whoever writes it, not here.
     */
    private String imageList;
    private String place;
    private String video;
    private Integer extraState;
    private Integer feedType;
    /**
     * Integer, so comparing a null status as an int throws NullPointerException on unboxing.
     */
    private Integer postStatus;
    private Integer commentCount;
    /**
     * Spelled lovespaceId, with getLovespaceId and setLovespaceId, unlike loveSpaceId in the other
     * entities; a search for one spelling misses the other.
     */
    private Long lovespaceId;

    public TLFeed() {
    }

    /**
     * Fourteen arguments assigned in declaration order; runs of same-typed neighbours (Longs,
     * Strings, Integers) let a swapped pair compile silently.
     */
    public TLFeed(Long rowId, Long feedId, Long userId, Long tlTime, String clientId, String content, String imageList, String place, String video, Integer extraState, Integer feedType, Integer postStatus, Integer commentCount, Long lovespaceId) {
        this.rowId = rowId;
        this.feedId = feedId;
        this.userId = userId;
        this.tlTime = tlTime;
        this.clientId = clientId;
        this.content = content;
        this.imageList = imageList;
        this.place = place;
        this.video = video;
        this.extraState = extraState;
        this.feedType = feedType;
        this.postStatus = postStatus;
        this.commentCount = commentCount;
        this.lovespaceId = lovespaceId;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Long getFeedId() {
        return feedId;
    }

    public void setFeedId(Long feedId) {
        this.feedId = feedId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getTlTime() {
        return tlTime;
    }

    public void setTlTime(Long tlTime) {
        this.tlTime = tlTime;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageList() {
        return imageList;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public Integer getExtraState() {
        return extraState;
    }

    public void setExtraState(Integer extraState) {
        this.extraState = extraState;
    }

    public Integer getFeedType() {
        return feedType;
    }

    public void setFeedType(Integer feedType) {
        this.feedType = feedType;
    }

    public Integer getPostStatus() {
        return postStatus;
    }

    public void setPostStatus(Integer postStatus) {
        this.postStatus = postStatus;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Long getLovespaceId() {
        return lovespaceId;
    }

    public void setLovespaceId(Long lovespaceId) {
        this.lovespaceId = lovespaceId;
    }
}
