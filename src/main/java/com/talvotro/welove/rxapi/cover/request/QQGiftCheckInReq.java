/*
 * Request object for the gift check-in method of CoverApiService; it sends no parameters.
 */
package com.talvotro.welove.rxapi.cover.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.cover.service.CoverApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class QQGiftCheckInReq extends BaseRequest {

    /**
     * Overload for RxAppCompatActivity callers; the Context overload below does the same work, and
     * Java picks this one when the static type matches.
     */
    public QQGiftCheckInReq(ApiSubscriber callback, RxAppCompatActivity context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public QQGiftCheckInReq(ApiSubscriber callback, Context context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Each call creates a fresh service proxy from RetrofitFactory.
        return RetrofitFactory.getRetrofit().create(CoverApiService.class).QQGiftCheckIn();
    }
}
