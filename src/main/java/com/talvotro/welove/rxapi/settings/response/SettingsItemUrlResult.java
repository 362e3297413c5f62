/*
 * Wraps a single URL string returned for a settings entry, alongside BaseResponse's status fields.
 */
package com.talvotro.welove.rxapi.settings.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 一个设置项对应的网页地址。
 */
public class SettingsItemUrlResult extends BaseResponse {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
