/*
 * Requests the tree video info with no parameters, calling getLovetreeVideoInfo on the shared
 * Retrofit instance.
 */
package com.talvotro.welove.rxapi.lovetree;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.lovetree.service.LovetreeApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class LovetreeVideoInfoReq extends BaseRequest {


    /**
     * Both constructors pass true to setCancel and false to setCache. Only the Context one passes
     * true to setShowProgress, and Java picks between them by the argument's declared type.
     */
    public LovetreeVideoInfoReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public LovetreeVideoInfoReq(ApiSubscriber apiSubscriber, Context activity) {
        super(apiSubscriber, activity);
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(LovetreeApiService.class).getLovetreeVideoInfo();
    }
}
