/*
 * Issues the missDetailThirty call. That call takes no parameters, so the request object holds
 * only the base-request flags set in its constructors.
 */
package com.talvotro.welove.rxapi.miss.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.miss.service.MissYouApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class MissDetailthirtyReq extends BaseRequest {

    public MissDetailthirtyReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        // Progress off, cancel on and cache off, the same in both constructors.
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public MissDetailthirtyReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Nothing on this object feeds the call, so each invocation builds an identical request.
        return RetrofitFactory.getRetrofit().create(MissYouApiService.class).missDetailThirty();
    }
}
