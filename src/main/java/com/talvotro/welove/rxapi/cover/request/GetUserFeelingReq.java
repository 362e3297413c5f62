/*
 * Request object that reads one user's emotion from CoverApiService; the caller sets userId before
 * the call is built.
 */
package com.talvotro.welove.rxapi.cover.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.cover.service.CoverApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class GetUserFeelingReq extends BaseRequest {

    /**
     * Stays 0 until setUserId is called, and getObservable sends whatever value it holds at that
     * moment.
     */
    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Accepts only an RxAppCompatActivity, unlike requests that also offer a Context constructor.
     */
    public GetUserFeelingReq(ApiSubscriber callback, RxAppCompatActivity context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(CoverApiService.class).getUseremotionGetone(getUserId());
    }
}
