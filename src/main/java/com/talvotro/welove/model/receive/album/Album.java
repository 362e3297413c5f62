/*
 * Serializable bean for one album entry in a list. Besides real albums, the same type carries list
 * items with special values. Code that reads a list must therefore check layoutType and albumId
 * before treating an entry as a real album.
 */
package com.talvotro.welove.model.receive.album;

import java.io.Serializable;

/**
 * 相册列表中的一个相册；layoutType 为 1 的是插入列表的广告项，albumId 为 -7 的是“新建相册”项。
 */
public class Album implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization from rejecting stored or passed Album
     * objects after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    private long albumId;
    private String name;
    private int type;
    /**
     * createTime and displayTime are longs, and this class does not fix their units.
     */
    private long createTime;
    private long displayTime;
    /**
     * Held as given and not recalculated from any photos.
     */
    private int itemCount;
    private int coverFlag;
    private String coverPhoto;
    private int themeId;
    private String albumDescription;
    private int newnum;
    /**
     * A new Album starts with layoutType 0, so it is not taken for the ad item until set to 1.
     */
    private int layoutType;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getCoverFlag() {
        return coverFlag;
    }

    public void setCoverFlag(int coverFlag) {
        this.coverFlag = coverFlag;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getAlbumDescription() {
        return albumDescription;
    }

    public void setAlbumDescription(String albumDescription) {
        this.albumDescription = albumDescription;
    }

    public int getNewnum() {
        return newnum;
    }

    public void setNewnum(int newnum) {
        this.newnum = newnum;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }
}
