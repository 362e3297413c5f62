/*
 * Response bean for the WeChat OAuth token call: access and refresh tokens plus the user's openid.
 */
package com.talvotro.welove.model.receive;

import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.request.BaseReceive;

/**
 * 微信 sns/oauth2 access_token 接口的返回；errcode 为 0 表示成功。
 */
public class WeixinAccessTokenReceive extends BaseReceive {

    /**
     * SerializedName maps the JSON snake_case keys onto these camelCase fields; openid and errcode
     * already match their JSON names.
     */
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    private String openid;
    /**
     * A primitive int, so a response without errcode reads as 0, the same as success.
     */
    private int errcode;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }
}
