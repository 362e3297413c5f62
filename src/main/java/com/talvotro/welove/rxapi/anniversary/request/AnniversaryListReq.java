/*
 * Requests the whole anniversary list; it takes no query inputs, so the caller's only choice is
 * whether a progress indicator shows.
 */
package com.talvotro.welove.rxapi.anniversary.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.anniversary.services.AnniversaryApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class AnniversaryListReq extends BaseRequest {

    /**
     * Unlike the other anniversary requests here, showProgress comes from the caller, while cancel
     * is fixed on and cache fixed off.
     */
    public AnniversaryListReq(ApiSubscriber subscriber, RxAppCompatActivity activity, boolean showProgress) {
        super(subscriber, activity);

        setShowProgress(showProgress);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(AnniversaryApiService.class).getAnniversaryList();
    }
}
