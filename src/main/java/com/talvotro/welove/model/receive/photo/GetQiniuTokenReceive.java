/*
 * Single-string response; the token is null until set and is not inspected or cached here.
 */
package com.talvotro.welove.model.receive.photo;

import com.talvotro.welove.request.BaseReceive;

/**
 * 七牛上传凭证。
 */
public class GetQiniuTokenReceive extends BaseReceive {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
