/*
 * Adds the new avatar's photoId and headurl to BaseReceive's common fields. Both stay at Java
 * defaults, 0 and null, if the response leaves them out.
 */
package com.talvotro.welove.model.receive.userinfo;

import com.talvotro.welove.request.BaseReceive;

/**
 * 更换头像的结果。
 */
public class UpdateAvatarReceive extends BaseReceive {

    private long photoId;
    private String headurl;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }
}
