/*
 * Wraps the parameterless notification post as a BaseRequest. Unlike the other period calls, its
 * reply is typed as the generic JsonModel rather than a period result.
 */
package com.talvotro.welove.rxapi.period.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.period.service.PeriodApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class PeriodNotificationReq extends BaseRequest{

    /**
     * The flags are set right after the base constructor, so these values (no progress,
     * cancellable, no cache) replace whatever it set.
     */
    public PeriodNotificationReq(ApiSubscriber apiCallback, RxAppCompatActivity rxAppCompatActivity) {
        super(apiCallback, rxAppCompatActivity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(PeriodApiService.class)
                .notification();
    }
}
