/*
 * Plain holder for one row of life_bottom_desc, filled by LifeBottomDescStore.find and written by
 * its save.
 */
package com.talvotro.welove.life.v3.publish.model;

/**
 * 发帖时某一分类下填写的结尾说明，按用户、空间、分类各存一条。
 */
public class LifeBottomDesc {
    /**
     * Row _id, which is 0 on a new object, so save inserts it and then stores the generated id
     * here.
     */
    private long id;
    private long userId;
    private long spaceId;
    private int category;
    /**
     * Free text, stored as is in the content column; null until set.
     */
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(long spaceId) {
        this.spaceId = spaceId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
