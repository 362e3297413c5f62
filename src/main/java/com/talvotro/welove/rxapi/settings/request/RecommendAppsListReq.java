/*
 * Builds a paged request for recommended apps. The caller sets start and count, and getObservable
 * passes them to SettingsApiService.getRecommendAppsList.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 分页取推荐应用列表，发往 v1/app/recommend/list。
 */
public class RecommendAppsListReq extends BaseRequest {

    /**
     * Both default to 0, so a request sent without calling the setters asks for count 0.
     */
    private int start;
    private int count;

    public RecommendAppsListReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public Observable getObservable() {
        // Reads start and count here, so they must be set before this call. Nothing checks that
        // they are positive.
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class)
                .getRecommendAppsList(getStart(), getCount());
    }
}
