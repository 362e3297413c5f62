/*
 * Plain bean for one third-party account binding in the login response: platform, token, the
 * platform's own user id and expiry details.
 */
package com.talvotro.welove.model.receive;

/**
 * 登录结果里的一个第三方账号绑定，交给 TPTokenStore.saveTokenDetails 保存。
 */
public class UserLoginConnectReceive {

    private String platform;
    private String token;
    private String platformUid;
    /**
     * mainAccount and authExpire are boxed, so each can be null when the response leaves it out;
     * unboxing such a value throws NullPointerException.
     */
    private Integer mainAccount;
    /**
     * The expiry time is kept as text and is not parsed here.
     */
    private String expireTime;
    private Integer authExpire;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public void setPlatformUid(String platformUid) {
        this.platformUid = platformUid;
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
}
