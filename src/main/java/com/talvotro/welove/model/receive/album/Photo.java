/*
 * Serializable bean for one photo or video in an album. It holds the size, four image addresses, a
 * video address, the add time, a local path and cId. toString prints only the id, the size, the
 * main and large addresses, cId and path.
 */
package com.talvotro.welove.model.receive.album;

import java.io.Serializable;

/**
 * 相册里的一张照片或视频；上传成功后也用它把 id、各尺寸地址、本地路径和 cid 交给监听者。
 */
public class Photo implements Serializable {

    /**
     * A fixed version id, so Java serialization of a Photo keeps working across compatible class
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private long photoId;
    /**
     * width and height are ints and start at 0 until set.
     */
    private int width;
    private int height;
    private String tinyUrl;
    private String mainUrl;
    private String largeUrl;
    private String hugeUrl;
    private String videoUrl;
    private long addTime;
    /**
     * Its accessors are getcId and setcId, following the field name cId as written.
     */
    private String cId;
    private String path;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getTinyUrl() {
        return tinyUrl;
    }

    public void setTinyUrl(String tinyUrl) {
        this.tinyUrl = tinyUrl;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    public String getHugeUrl() {
        return hugeUrl;
    }

    public void setHugeUrl(String hugeUrl) {
        this.hugeUrl = hugeUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        // Leaves out tinyUrl, hugeUrl, videoUrl and addTime; a field that is still null prints as
        // null.
        return "Photo{photoId=" + photoId + ", width=" + width + ", height=" + height + ", mainUrl=" + mainUrl
                + ", largeUrl=" + largeUrl + ", cId=" + cId + ", path=" + path + "}";
    }
}
