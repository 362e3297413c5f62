/*
 * Builds the request that changes one user setting. The caller sets subType and config, and
 * getObservable passes them to SettingsApiService.updateUserConfig.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 修改一项用户设置（subType 为设置项，config 为值），发往 v1/user/config/update。
 */
public class UpdateUserConfigReq extends BaseRequest {

    /**
     * The same pair UserConfig holds, so a setting read from a UserConfig can be sent back by
     * copying getSubType and getConfig into these setters.
     */
    private int subType;
    /**
     * Defaults to 0 if never set.
     */
    private int config;

    public UpdateUserConfigReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getConfig() {
        return config;
    }

    public void setConfig(int config) {
        this.config = config;
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class)
                .updateUserConfig(getSubType(), getConfig());
    }
}
