/*
 * Requests the hot list: isRefresh, time and limit are set, and getObservable sends them to
 * NewLifeService.getLifeHotList.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeHotListReq extends BaseRequest {

    /**
     * isRefresh is an int, not a boolean, so whatever int the caller sets is sent. It is 0 if
     * never set.
     */
    private int isRefresh;
    private long time;
    private int limit;

    public int getIsRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(int isRefresh) {
        this.isRefresh = isRefresh;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * 构造函数
     *
     * @param subscriber 订阅者
     * @param appCompatActivity 页面context
     */
    public LifeHotListReq(ApiSubscriber subscriber, RxAppCompatActivity appCompatActivity){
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
        // The arguments go in the order time, limit, isRefresh, which differs from the field
        // order. limit and isRefresh are both int, so swapping them would still compile.
        return RetrofitFactory.getRetrofit().create(NewLifeService.class).getLifeHotList(getTime(), getLimit(), getIsRefresh());
    }
}
