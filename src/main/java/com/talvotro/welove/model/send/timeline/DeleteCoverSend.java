/*
 * ApiRequest that carries only the id of the cover photo the delete call targets.
 */
package com.talvotro.welove.model.send.timeline;

import com.talvotro.welove.request.ApiRequest;

public class DeleteCoverSend extends ApiRequest {

    private long photoId;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }
}
