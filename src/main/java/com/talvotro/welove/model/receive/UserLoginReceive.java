/*
 * Response bean for a password login, carrying the access token with its expireIn, the user and
 * love-space ids, and the list of bound third-party accounts.
 */
package com.talvotro.welove.model.receive;

import com.talvotro.welove.request.BaseReceive;
import java.util.List;

/**
 * 账号密码登录的结果：会话、用户与空间 id、第三方绑定列表。
 */
public class UserLoginReceive extends BaseReceive {

    private String accessToken;
    /**
     * A primitive long, so a missing value reads as 0.
     */
    private long expireIn;
    private long userId;
    private long loveSpaceId;
    /**
     * Stays null when nothing sets it, so iterating it needs a null check.
     */
    private List<UserLoginConnectReceive> connect;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpireIn() {
        return expireIn;
    }

    public void setExpireIn(long expireIn) {
        this.expireIn = expireIn;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    public List<UserLoginConnectReceive> getConnect() {
        return connect;
    }

    public void setConnect(List<UserLoginConnectReceive> connect) {
        this.connect = connect;
    }
}
