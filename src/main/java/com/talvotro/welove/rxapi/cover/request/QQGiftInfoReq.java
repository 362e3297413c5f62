/*
 * Request object for the gift info method of CoverApiService, with no parameters and two
 * constructors that differ only in the context type.
 */
package com.talvotro.welove.rxapi.cover.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.cover.service.CoverApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class QQGiftInfoReq extends BaseRequest {

    public QQGiftInfoReq(ApiSubscriber callback, RxAppCompatActivity context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * Java selects this overload when the argument is typed as a plain Context; its flags match
     * the constructor above.
     */
    public QQGiftInfoReq(ApiSubscriber callback, Context context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // A new service proxy is created per call.
        return RetrofitFactory.getRetrofit().create(CoverApiService.class).QQGiftInfo();
    }
}
