/*
 * Holds the parsed phone-registration response as plain fields. BaseResponse supplies the shared
 * status part, and each getter and setter only reads or writes one value, with no checks or
 * conversions.
 */
package com.talvotro.welove.rxapi.settings.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 手机号注册的结果：会话、过期秒数、用户 id 与性别。
 */
public class PhoneRegisterResult extends BaseResponse {

    private String accessToken;
    /**
     * Stored exactly as received, as a long; nothing here turns it into a clock time.
     */
    private long expireIn;
    private long userId;
    private int gender;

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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
