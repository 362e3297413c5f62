package com.talvotro.welove.wish.model;

import java.util.Date;

/**
 * Plain holder for one wish row. Id, content, remark and the photo, realize and send-status fields
 * are set only through the constructor and have no setters, so they stay fixed after construction.
 */
public class WishInfo {
    private long id;
    private long userId;
    private String content;
    private String title;
    private int category;
    private int rank;
    private int priority;
    private Date createTime;
    private int type;
    private String remark;
    private int count;
    private int state;

    private String photoUrl;
    private int photoWidth;
    private int photoHeight;
    private int realize;
    private int replySubType;
    private int sendStatus;

    /**
     * Argument order is the one WishDataStore builds a row in: the wish's id goes to id, its text
     * to content, its time to createTime and the client id (cid) to remark. Several adjacent
     * parameters share a type, so swapped arguments compile without complaint.
     */
    public WishInfo(long userId, long id, String content, String photoUrl, int photoWidth, int photoHeight, int realize, Date createTime, int replySubType, String remark, int sendStatus, int type){
        this.id = id;
        this.userId = userId;
        this.content = content;
        this.photoUrl = photoUrl;
        this.photoWidth = photoWidth;
        this.photoHeight = photoHeight;
        this.realize = realize;
        this.createTime = createTime;
        this.replySubType = replySubType;
        this.remark = remark;
        this.sendStatus = sendStatus;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * The Date is stored as given, so later changes made to that Date object by the caller show
     * through here.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getRemark() {
        return remark;
    }

    public int getState() {
        return state;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getRealize() {
        return realize;
    }

    public int getReplySubType() {
        return replySubType;
    }

    /** 1: sending failed. */
    public int getSendStatus() {
        return sendStatus;
    }
}
