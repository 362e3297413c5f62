/*
 * Cover-change request: the caller passes the path, then sets photoId. An unset id stays 0.
 */
package com.talvotro.welove.model.send;

import com.talvotro.welove.request.ApiRequest2;

/**
 * 把一张照片设为空间封面。
 */
public class SpaceCoverSend extends ApiRequest2 {

    private long photoId;

    public SpaceCoverSend(String method) {
        super(method);
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }
}
