/*
 * Refresh request carrying appid, grantType and refreshToken. Unlike the access-token exchange, it
 * has no secret or code field, and grantType is left for the caller to set.
 */
package com.talvotro.welove.model.send;

import com.talvotro.welove.request.ApiRequest;

/**
 * 用 refresh_token 刷新微信 access_token。
 */
public class WeixinRefreshTokenSend extends ApiRequest {

    private String appid;
    private String grantType;
    private String refreshToken;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
