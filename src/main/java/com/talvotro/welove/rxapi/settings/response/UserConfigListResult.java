/*
 * Response holder for the user's configuration entries. The list is handed out directly, so
 * changes made through the returned reference change this object.
 */
package com.talvotro.welove.rxapi.settings.response;

import com.talvotro.welove.rxapi.settings.model.UserConfig;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 用户设置列表。
 */
public class UserConfigListResult extends BaseResponse {

    private List<UserConfig> configs;

    public List<UserConfig> getConfigs() {
        return configs;
    }

    public void setConfigs(List<UserConfig> configs) {
        this.configs = configs;
    }
}
