/*
 * Groups two UserInfo records parsed from one response, each reachable through its own getter and
 * setter.
 */
package com.talvotro.welove.rxapi.settings.response;

import com.talvotro.welove.rxapi.settings.model.UserInfo;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 自己与对方的账号资料。
 */
public class UserInfoResult extends BaseResponse {

    private UserInfo user;
    /**
     * Stays null when nothing fills it, so check it before use.
     */
    private UserInfo lover;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public UserInfo getLover() {
        return lover;
    }

    public void setLover(UserInfo lover) {
        this.lover = lover;
    }
}
