/*
 * Response carrying one photo's numeric id and its main URL, both plain fields read and written
 * through accessors.
 */
package com.talvotro.welove.model.receive.feeds;

import com.talvotro.welove.request.BaseReceive;

/**
 * 按 photo_id 取到的一张用户图片（如头像）。
 */
public class UgcPhoto extends BaseReceive {

    /**
     * A long, so it stays 0 until set.
     */
    private long photoId;
    /**
     * Kept as a string, with no parsing or validation here.
     */
    private String mainUrl;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }
}
