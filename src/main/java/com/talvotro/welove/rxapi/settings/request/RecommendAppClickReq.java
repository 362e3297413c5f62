/*
 * Builds the request that reports a click on a recommended app. The caller sets the app id and a
 * device IMEI string, and getObservable passes both to SettingsApiService.recommendAppClick.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 上报推荐应用的一次点击，发往 v1/app/recommend/click。
 */
public class RecommendAppClickReq extends BaseRequest {

    /**
     * 0 if never set.
     */
    private int id;
    /**
     * Null if never set. This class does not read it from the device, so the caller must supply
     * it.
     */
    private String imei;

    public RecommendAppClickReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class)
                .recommendAppClick(getId(), getImei());
    }
}
