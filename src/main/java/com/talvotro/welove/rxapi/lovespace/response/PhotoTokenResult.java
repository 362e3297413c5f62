/*
 * Carries a single upload token string with the common BaseResponse fields; the token is null
 * until set.
 */
package com.talvotro.welove.rxapi.lovespace.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 上传图片的凭证。
 */
public class PhotoTokenResult extends BaseResponse {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
