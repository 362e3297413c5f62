/*
 * Carries the image part of a server feed: the photo id, three URL lists and the pixel size. Each
 * list is held and returned by reference, so changing a returned list changes this object, and a
 * list never set stays null; width and height start at 0.
 */
package com.talvotro.welove.chat.network.model;

import java.util.List;

/**
 * 聊天列表接口返回的图片信息（Feed.photoV5）：各尺寸地址列表和宽高。
 */
public class Photo {

    private long photoId;
    private List<String> photoUrl;
    private List<String> largeUrl;
    private List<String> originalUrl;
    private int width;
    private int height;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public List<String> getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(List<String> photoUrl) {
        this.photoUrl = photoUrl;
    }

    public List<String> getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(List<String> largeUrl) {
        this.largeUrl = largeUrl;
    }

    public List<String> getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(List<String> originalUrl) {
        this.originalUrl = originalUrl;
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

}
