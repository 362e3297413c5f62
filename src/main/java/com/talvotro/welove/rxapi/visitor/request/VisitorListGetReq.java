/*
 * Request wrapper that fetches the visitor list through VisitorApiService.visitorListGet, parsed
 * as VisitorListResult. It carries no parameters of its own.
 */
package com.talvotro.welove.rxapi.visitor.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.visitor.services.VisitorApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class VisitorListGetReq extends BaseRequest {

    /**
     * Uses the same flags as the other visitor requests: progress hidden, cancel on, cache off.
     */
    public VisitorListGetReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        this.setShowProgress(false);
        this.setCancel(true);
        this.setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Each call gets a Retrofit from RetrofitFactory and creates a fresh service proxy. No
        // proxy is kept in this object.
        return RetrofitFactory.getRetrofit().create(VisitorApiService.class).visitorListGet();
    }
}
