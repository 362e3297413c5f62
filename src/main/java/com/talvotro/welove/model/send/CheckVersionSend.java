/*
 * Version-check request holding one String, built on ApiRequest, so no endpoint path is given
 * here; an unset versionName stays null.
 */
package com.talvotro.welove.model.send;

import com.talvotro.welove.request.ApiRequest;

/**
 * 检查新版本：当前版本名。
 */
public class CheckVersionSend extends ApiRequest {

    private String versionName;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
