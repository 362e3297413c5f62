/*
 * Response for the settings list request, holding the setting ids as one string, with constants
 * naming the numeric setting entries.
 */
package com.talvotro.welove.rxapi.settings.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class SettingsListResult extends BaseResponse {

    /**
     * These seven constants run from 1 to 7 and are static, so Gson never writes them into the
     * toString output.
     */
    public static final int ACCOUNT_MANAGER = 1;
    public static final int USING_SETTING = 2;
    public static final int HELP_CENTER = 3;
    public static final int ABOUT_WELOVE = 4;
    public static final int FAVOUR_WELOVE = 5;
    public static final int JOIN_WELOVE = 6;
    public static final int RECOMMEND_APP = 7;

    /**
     * The ids arrive as a single string rather than a list, and nothing in this class splits or
     * checks it.
     */
    private String settingIds;

    public String getSettingIds() {
        return settingIds;
    }

    public void setSettingIds(String settingIds) {
        this.settingIds = settingIds;
    }

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }
}
