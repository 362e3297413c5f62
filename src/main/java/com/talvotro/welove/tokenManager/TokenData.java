/*
 * Plain holder for one third-party platform's authorization: platform name, token and uid, expiry
 * values as Strings, Integer mainAccount and authExpire, and a bind flag. Three getters are
 * read-only aliases of token and uid, so one stored value stands behind each group.
 */
package com.talvotro.welove.tokenManager;

/**
 * 第三方平台（qq、wechat、weibo）的授权信息，由 TPTokenStore 保存和读取。
 * token 为平台的 access token，uid 为平台的用户 id（openid）。
 */
public class TokenData {

    private String platform;
    /**
     * expireIn and expireTime are both Strings; nothing here parses them or keeps the two
     * consistent.
     */
    private String expireIn;
    private String token;
    private String uid;
    /**
     * Integer and may be null; unboxing it unchecked throws NullPointerException.
     */
    private Integer mainAccount;
    private String expireTime;
    private Integer authExpire;
    /**
     * Primitive, so it reads false until setBind is called, while the boxed fields start as null.
     */
    private boolean bind;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getExpireIn() {
        return expireIn;
    }

    public void setExpireIn(String expireIn) {
        this.expireIn = expireIn;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 平台的 access token，即 token
     */
    public String getAccessToken() {
        return token;
    }

    /**
     * 登录时提交给服务器的平台 token，即 token
     */
    public String getPlatformToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 登录时提交给服务器的平台用户 id，即 uid
     */
    public String getPlatformUid() {
        return uid;
    }

    public Integer getMainAccount() {
        return mainAccount;
    }

    public void setMainAccount(Integer mainAccount) {
        this.mainAccount = mainAccount;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public Integer getAuthExpire() {
        return authExpire;
    }

    public void setAuthExpire(Integer authExpire) {
        this.authExpire = authExpire;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }
}
