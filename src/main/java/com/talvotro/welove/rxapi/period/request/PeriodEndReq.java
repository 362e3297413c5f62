/*
 * Builds the request that posts the end of a period to the menses end endpoint, carrying one time
 * string. The caller sets time before BaseRequest asks for getObservable, because the value is
 * read only at that moment.
 */
package com.talvotro.welove.rxapi.period.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.period.service.PeriodApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class PeriodEndReq extends BaseRequest{

    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public PeriodEndReq(ApiSubscriber apiCallback, RxAppCompatActivity rxAppCompatActivity) {
        super(apiCallback, rxAppCompatActivity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(PeriodApiService.class)
                .setPeriodEnd(getTime());
    }
}
