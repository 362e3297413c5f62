/*
 * Request wrapper for the closeSpace call. A constructor hands the subscriber and an activity or
 * plain context to BaseRequest and sets its three flags; getObservable then builds a
 * SettingsApiService proxy and returns the closeSpace Observable.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 说明:
 * 关闭热恋空间
 */
public class CloseSpaceReq extends BaseRequest{
    public CloseSpaceReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        // Both constructors set the same flags, so choosing an activity or a context changes only
        // what BaseRequest receives.
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    public CloseSpaceReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    /**
     * No parameters are sent, and a new service proxy is created on every call.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class).closeSpace();
    }
}
