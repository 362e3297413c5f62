/*
 * Request wrapper that reads the visitor permission setting through
 * VisitorApiService.visitorAuthGet. That call takes no arguments and returns a
 * VisitorAuthGetResult.
 */
package com.talvotro.welove.rxapi.visitor.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.visitor.services.VisitorApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class VisitorAuthGetReq extends BaseRequest {

    /**
     * Runs with no progress indicator, unlike the wish requests, with cancel on and cache off. It
     * needs an RxAppCompatActivity, not a bare Context.
     */
    public VisitorAuthGetReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        this.setShowProgress(false);
        this.setCancel(true);
        this.setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(VisitorApiService.class).visitorAuthGet();
    }
}
