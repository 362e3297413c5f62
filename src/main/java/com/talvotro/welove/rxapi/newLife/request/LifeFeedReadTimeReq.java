/*
 * Reports how long a feed was read: feedId and time are set, and getObservable sends both to
 * NewLifeService.sendFeedReadTime.
 */
package com.talvotro.welove.rxapi.newLife.request;

import android.content.Context;

import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeFeedReadTimeReq extends BaseRequest {

    private long feedId;
    /**
     * time is a long passed through unchanged; no unit conversion happens in this class.
     */
    private long time;


    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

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
    public LifeFeedReadTimeReq(ApiSubscriber subscriber, Context appCompatActivity){
        // Takes a plain Context instead of the RxAppCompatActivity used by the other requests
        // here, so it can be built from any Context. The Context is passed straight to super.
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
        return RetrofitFactory.getRetrofit().create(NewLifeService.class).sendFeedReadTime(getFeedId(), getTime());
    }
}
