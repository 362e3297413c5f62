/*
 * Issues the parameterless missRemind call. The request object carries only the base flags, which
 * are set identically in both constructors.
 */
package com.talvotro.welove.rxapi.miss.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.miss.service.MissYouApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class MissRemindReq extends BaseRequest {

    public MissRemindReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        // Progress display off, cancel on, cache off; the Context constructor repeats these
        // exactly.
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public MissRemindReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(MissYouApiService.class).missRemind();
    }
}
