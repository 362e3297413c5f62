/*
 * Request wrapper for the getLatestVersion call. The caller stores a version name with
 * setVersionName, and getObservable sends it through a new SettingsApiService proxy. The request
 * can be built from either an activity or a context.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 说明:
 * 获取最新版本
 */

public class VersionReq extends BaseRequest{
    private String versionName;

    public VersionReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(true);
        setCancel(true);
        // This is the only request in this group that passes true to setCache. Both constructors
        // set it, so the two entry points behave the same.
        setCache(true);
    }

    public VersionReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setShowProgress(true);
        setCancel(true);
        setCache(true);
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * If setVersionName was never called, versionName is null here, and null is what
     * getLatestVersion receives.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class).getLatestVersion(getVersionName());
    }
}
