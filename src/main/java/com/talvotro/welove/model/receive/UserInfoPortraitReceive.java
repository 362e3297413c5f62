/*
 * Response bean holding only the new portrait address returned after an upload.
 */
package com.talvotro.welove.model.receive;

import com.talvotro.welove.request.BaseReceive;

/**
 * 上传头像后的结果：新头像地址。
 */
public class UserInfoPortraitReceive extends BaseReceive {

    private String headurl;

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }
}
