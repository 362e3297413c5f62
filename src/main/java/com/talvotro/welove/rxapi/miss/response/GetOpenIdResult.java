/*
 * Carries the current account's openId as a string with the common BaseResponse fields; it is null
 * until set.
 */
package com.talvotro.welove.rxapi.miss.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 当前账号在 QQ/微信平台的 openId。
 */
public class GetOpenIdResult extends BaseResponse {

    private String openId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
