/*
 * Wraps the parameterless stats call as a BaseRequest whose Observable emits a PeriodStatsResult.
 * It has no fields, so it needs no setup between construction and getObservable.
 */
package com.talvotro.welove.rxapi.period.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.period.service.PeriodApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class PeriodStatsReq extends BaseRequest{

    public PeriodStatsReq(ApiSubscriber apiCallback, RxAppCompatActivity rxAppCompatActivity) {
        super(apiCallback, rxAppCompatActivity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Creates a fresh service proxy on each call and hands back its Observable unsubscribed.
        return RetrofitFactory.getRetrofit().create(PeriodApiService.class)
                .getPeriodStats();
    }
}
