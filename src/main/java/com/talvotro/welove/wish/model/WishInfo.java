package com.talvotro.welove.wish.model;

import java.util.Date;

/**
 * Plain holder for one wish row. Id, content, rank, category, remark and state are set only
 * through the constructor and have no setters, so they stay fixed after construction.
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

    /**
     * Argument order matters: several adjacent parameters share a type (category, rank, priority;
     * type, count, state), so swapped arguments compile without complaint.
     */
    public WishInfo(long id, long userId, String content, String title, int category, int rank, int priority, Date createTime, int type, String remark, int count, int state){
        this.id = id;
        this.userId = userId;
        this.content = content;
        this.title = title;
        this.category = category;
        this.rank = rank;
        this.priority = priority;
        this.createTime = createTime;
        this.type = type;
        this.remark = remark;
        this.count = count;
        this.state = state;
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
}
