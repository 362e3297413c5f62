/*
 * Carries one token string from the server, next to BaseResponse's status, for the log-upload
 * step.
 */
package com.talvotro.welove.rxapi.uploadlog.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 上传日志用的凭证。
 */
public class UpApiTokenResult extends BaseResponse {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
