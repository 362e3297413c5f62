/*
 * Builds the request that posts the start of a period with one time string, matching the end
 * request except for the endpoint it calls. The time is read in getObservable, so setTime must
 * come before that.
 */
package com.talvotro.welove.rxapi.period.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.period.service.PeriodApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class PeriodStartReq extends BaseRequest{

    /**
     * If this is still null, Retrofit leaves the time query parameter out of the call.
     */
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public PeriodStartReq(ApiSubscriber apiCallback, RxAppCompatActivity rxAppCompatActivity) {
        super(apiCallback, rxAppCompatActivity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(PeriodApiService.class)
                .setPeriodStart(getTime());
    }
}
