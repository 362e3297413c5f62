/*
 * Holds one token string from the response, stored and returned unchanged with no format or expiry
 * check.
 */
package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.request.BaseReceive;

/**
 * 上传图片用的凭证。
 */
public class PhotoTokenReceive extends BaseReceive {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
