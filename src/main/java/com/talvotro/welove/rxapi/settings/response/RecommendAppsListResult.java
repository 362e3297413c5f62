/*
 * Carries the recommended-app list parsed from a response, on top of BaseResponse's status fields.
 */
package com.talvotro.welove.rxapi.settings.response;

import com.talvotro.welove.rxapi.settings.model.RecommendApp;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 推荐应用列表。
 */
public class RecommendAppsListResult extends BaseResponse {

    /**
     * Stays null unless parsing or setApps fills it.
     */
    private List<RecommendApp> apps;

    public List<RecommendApp> getApps() {
        return apps;
    }

    public void setApps(List<RecommendApp> apps) {
        this.apps = apps;
    }
}
