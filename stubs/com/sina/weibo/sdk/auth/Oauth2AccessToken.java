// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by the registry; the Weibo app and its
// servers can't be reached here). A sign-in's token: user id, access token and absolute expiry time (ms).
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private String uid;
    private String accessToken;
    private long expiresTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

}
