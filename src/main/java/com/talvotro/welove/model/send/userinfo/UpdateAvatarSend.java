/*
 * ApiRequest2 built with a method string that carries the photo id to use as avatar; the id stays
 * 0 until it is set.
 */
package com.talvotro.welove.model.send.userinfo;

import com.talvotro.welove.request.ApiRequest2;

public class UpdateAvatarSend extends ApiRequest2 {

    public UpdateAvatarSend(String method) {
        super(method);
    }

    private long photoId;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

}
