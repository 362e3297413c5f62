/*
 * Request object for the couplet method of CoverApiService, taking no parameters; it only sets the
 * request flags and builds the call.
 */
package com.talvotro.welove.rxapi.cover.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.cover.service.CoverApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class CoupletReq extends BaseRequest {

    /**
     * Picked over the Context overload when the argument's static type is RxAppCompatActivity; the
     * super call then binds by that same static type.
     */
    public CoupletReq(ApiSubscriber callback, RxAppCompatActivity context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public CoupletReq(ApiSubscriber callback, Context context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(CoverApiService.class).getCouplet();
    }
}
