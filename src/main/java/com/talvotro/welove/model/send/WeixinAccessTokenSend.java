/*
 * WeChat code-for-token exchange request on ApiRequest. The four Strings are set one by one, and
 * grantType is chosen by the caller rather than fixed here.
 */
package com.talvotro.welove.model.send;

import com.talvotro.welove.request.ApiRequest;

/**
 * 用授权 code 向微信换取 access_token。
 */
public class WeixinAccessTokenSend extends ApiRequest {

    private String appid;
    /**
     * secret is set by the caller like the other fields, and this class supplies no default for
     * it.
     */
    private String secret;
    private String code;
    private String grantType;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }
}
