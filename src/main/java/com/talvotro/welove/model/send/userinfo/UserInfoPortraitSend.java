/*
 * Request body holding only a local avatar image path; unlike the ApiRequest2 bodies, it takes no
 * path in its constructor.
 */
package com.talvotro.welove.model.send.userinfo;

import com.talvotro.welove.request.ApiRequest;

/**
 * 上传头像：本地图片路径，由 ApiClient 以文件上传。
 */
public class UserInfoPortraitSend extends ApiRequest {

    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
