/*
 * Wraps the parameterless home info call as a BaseRequest. It is built from a plain Context, where
 * the other period requests take an RxAppCompatActivity.
 */
package com.talvotro.welove.rxapi.period.request;

import android.content.Context;

import com.talvotro.welove.rxapi.period.service.PeriodApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class PeriodHomeInfoReq extends BaseRequest{

    public PeriodHomeInfoReq(ApiSubscriber apiCallback, Context context) {
        super(apiCallback, context );
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // A new service proxy is created from the factory's Retrofit on every call, and its
        // Observable is handed back without being subscribed here.
        return RetrofitFactory.getRetrofit().create(PeriodApiService.class)
                .getPeriodHomeInfo();
    }
}
