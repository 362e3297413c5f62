/*
 * ApiRequest2 that carries the current cover photo id and the id of the photo replacing it. Both
 * are boxed Long, so either can be left null, and the constructor passes its method string to
 * ApiRequest2.
 */
package com.talvotro.welove.model.send.timeline;

import com.talvotro.welove.request.ApiRequest2;

public class TimelineUpdateCoverSend extends ApiRequest2 {
    private Long photoId;
    private Long replacePhotoId;

    public Long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    public Long getReplacePhotoId() {
        return replacePhotoId;
    }

    public void setReplacePhotoId(Long replacePhotoId) {
        this.replacePhotoId = replacePhotoId;
    }

    public TimelineUpdateCoverSend(String method) {
        super(method);
    }
}
