/*
 * Holds three paging values for the lover feed list and passes them to
 * LoveTraceService.loverDynamicList when getObservable runs. The two constructors differ only in
 * whether BaseRequest gets an RxAppCompatActivity or a plain Context. Both pass false to
 * setShowProgress, true to setCancel and false to setCache.
 */
package com.talvotro.welove.rxapi.loveTrace.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.loveTrace.service.LoveTraceService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class LoverDynamicReq extends BaseRequest {

    /**
     * All three fields are primitives, so unset values go out as 0, giving
     * is_lover=0&begin=0&limit=0.
     */
    private int isLover;
    private long begin;
    private int limit;

    public int getIsLover() {
        return isLover;
    }

    public void setIsLover(int isLover) {
        this.isLover = isLover;
    }

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }


    public LoverDynamicReq(ApiSubscriber subscriber, RxAppCompatActivity activity) {
        super(subscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public LoverDynamicReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Values are read at call time, so the setters must run before the Observable is built.
        // The argument order matches the service's is_lover, begin, limit parameters.
        return RetrofitFactory.getRetrofit().create(LoveTraceService.class).loverDynamicList(getIsLover(), getBegin(), getLimit() );
    }
}
