/*
 * Plain holder for WeChat's token answer: two token strings, the openid, a lifetime and an error
 * code, read and written through plain accessors.
 */
package com.talvotro.welove.rxapi.wechat.model;

/**
 * 微信 sns/oauth2/access_token 的返回；errcode 为 0 表示成功。
 * 微信的应答没有 result 字段，所以不继承 BaseResponse（否则会被当成失败），由调用方看 errcode。
 */
public class WeixinAccessTokenResult {

    private String accessToken;
    private String refreshToken;
    private String openid;
    /**
     * A long taken as received; nothing here turns it into an expiry time.
     */
    private long expiresIn;
    /**
     * A primitive, so an answer without an errcode key leaves it at 0 and reads as success.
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

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }
}
