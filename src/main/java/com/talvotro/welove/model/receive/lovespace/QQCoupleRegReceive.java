/*
 * Registration response bundling an access token, its expireIn value, a loveSpaceId and a userId
 * as plain fields.
 */
package com.talvotro.welove.model.receive.lovespace;

import com.talvotro.welove.request.BaseReceive;

/**
 * QQ 情侣注册的结果：会话与用户、空间 id。
 */
public class QQCoupleRegReceive extends BaseReceive {

    private String accessToken;
    /**
     * A long whose unit is not stated here; no absolute expiry time is computed in this class.
     */
    private long expireIn;
    /**
     * Both ids are longs that default to 0 until set.
     */
    private long loveSpaceId;
    private long userId;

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

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
