/*
 * Response holder for the tree version, the switch flag, a download-list flag and the sign-in
 * reminder settings. Each accessor reads or writes one field without validation.
 */
package com.talvotro.welove.rxapi.settings.response;

import com.talvotro.welove.rxapi.settings.model.GameSignSetting;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 爱情树版本与签到提醒设置：version 为使用的版本，valid 大于 0 时可切换。
 */
public class TreeVersionResult extends BaseResponse {

    private int version;
    /**
     * A missing value stays 0, which by the rule above means switching is not allowed.
     */
    private int valid;
    private int inDownloadWhiteList;
    /**
     * Null until it is filled; no empty list is created.
     */
    private List<GameSignSetting> settings;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public int getInDownloadWhiteList() {
        return inDownloadWhiteList;
    }

    public void setInDownloadWhiteList(int inDownloadWhiteList) {
        this.inDownloadWhiteList = inDownloadWhiteList;
    }

    public List<GameSignSetting> getSettings() {
        return settings;
    }

    public void setSettings(List<GameSignSetting> settings) {
        this.settings = settings;
    }
}
