/*
 * Requests the user's marked list. The begin value from setBegin is the only parameter, and
 * getObservable passes it to NewLifeService.getMyMarkList.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeMyMarkReq extends BaseRequest {

    private int begin;

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }


    /**
     * 构造函数
     *
     * @param subscriber 订阅者
     * @param appCompatActivity 页面context
     */
    public LifeMyMarkReq(ApiSubscriber subscriber, RxAppCompatActivity appCompatActivity){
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
        // begin is read when this runs, so call setBegin first; if it is unset, 0 is sent. A new
        // service proxy is made on every call.
        return RetrofitFactory.getRetrofit().create(NewLifeService.class).getMyMarkList(getBegin());
    }
}
