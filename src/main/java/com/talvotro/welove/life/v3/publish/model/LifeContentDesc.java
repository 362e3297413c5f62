/*
 * Plain holder for one row of life_content_desc, filled by LifeContentDescStore.find and written
 * by its save.
 */
package com.talvotro.welove.life.v3.publish.model;

/**
 * 发帖时某一分类下某个内容说明项填写的文字，按用户、空间、分类、说明项各存一条。
 */
public class LifeContentDesc {
    /**
     * Row _id; it stays 0 until save inserts the object and stores the generated id, after which
     * save updates that row.
     */
    private long id;
    private long userId;
    private long spaceId;
    private int category;
    /**
     * A fourth key next to user, space and category, so one category can hold one text per
     * description item.
     */
    private int contentDescId;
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

    public int getContentDescId() {
        return contentDescId;
    }

    public void setContentDescId(int contentDescId) {
        this.contentDescId = contentDescId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
