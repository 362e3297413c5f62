/*
 * Wraps the space pop-up call as a BaseRequest. The constructor fixes the request flags.
 * getObservable builds a Retrofit proxy of CoverApiService through RetrofitFactory and returns
 * getSpacePop, which posts to v5/space/pop with no parameters.
 */
package com.talvotro.welove.rxapi.cover.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.cover.service.CoverApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class SpacePopReq extends BaseRequest{

    public SpacePopReq(ApiSubscriber callback, RxAppCompatActivity activity) {
        super(callback, activity);
        // Set once at construction: no progress display, cancelling allowed, no caching.
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(CoverApiService.class).getSpacePop();
    }
}
