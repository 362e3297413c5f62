/*
 * Wraps the request for the new-life home data. It takes no parameters, so an instance is ready
 * for getObservable as soon as it is constructed.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeFeedHomeReq extends BaseRequest {


    /**
     * 构造函数
     *
     * @param subscriber 订阅者
     * @param appCompatActivity 页面context
     */
    public LifeFeedHomeReq(ApiSubscriber subscriber, RxAppCompatActivity appCompatActivity){
        super(subscriber, appCompatActivity);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * 拿到Observable
     */
    @Override
    public Observable getObservable() {
        // Each call builds a new NewLifeService proxy from RetrofitFactory.getRetrofit() and
        // returns the Observable from getLifeHome without subscribing to it.
        return RetrofitFactory.getRetrofit().create(NewLifeService.class).getLifeHome();
    }
}
