/*
 * Single-photo lookup request on ApiRequest; photoId stays 0 until it is set.
 */
package com.talvotro.welove.model.send.feeds;

import com.talvotro.welove.request.ApiRequest;

/**
 * 按 id 取一张用户图片。
 */
public class UGCGetPhotoSend extends ApiRequest {

    private long photoId;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }
}
