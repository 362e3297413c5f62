/*
 * A request for the alarm home feed that builds its call through the Retrofit service interface.
 */
package com.talvotro.welove.rxapi.alarm.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.alarm.services.AlarmApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

/**
 * 小闹钟首页信息
 * */
public class AlarmHomeReq extends BaseRequest {

    public AlarmHomeReq(ApiSubscriber subscriber, RxAppCompatActivity rxAppCompatActivity) {
        super(subscriber, rxAppCompatActivity);
        // These flags are set in the constructor, so they are already in place before
        // getObservable is ever called.
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // A new service proxy is created from the factory's Retrofit on each call.
        return RetrofitFactory.getRetrofit().create(AlarmApiService.class)
                .getAlarmHomeFeed();
    }

}
