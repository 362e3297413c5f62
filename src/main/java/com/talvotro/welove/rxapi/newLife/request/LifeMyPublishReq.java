/*
 * Requests the user's published list. The single long time field is the only parameter, and
 * getObservable passes it to NewLifeService.getMypublishList.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeMyPublishReq extends BaseRequest {

    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }


    /**
     * 构造函数
     *
     * @param subscriber 订阅者
     * @param appCompatActivity 页面context
     */
    public LifeMyPublishReq(ApiSubscriber subscriber, RxAppCompatActivity appCompatActivity){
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
        // time is read when this runs and is 0 if setTime was never called. Each call creates a
        // new service proxy from RetrofitFactory.getRetrofit().
        return RetrofitFactory.getRetrofit().create(NewLifeService.class).getMypublishList(getTime());
    }
}
