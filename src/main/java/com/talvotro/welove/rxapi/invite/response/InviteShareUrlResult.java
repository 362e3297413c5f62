/*
 * Carries a single share link string next to the common BaseResponse fields; it is null when never
 * set.
 */
package com.talvotro.welove.rxapi.invite.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 邀请分享链接。
 */
public class InviteShareUrlResult extends BaseResponse {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
