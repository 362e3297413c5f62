/*
 * Request wrapper for the getBindList call. Either constructor passes the subscriber and its
 * activity or context to BaseRequest and sets progress off, cancel on and cache off; getObservable
 * asks a new SettingsApiService proxy for getBindList.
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
 * 获取外部绑定列表
 */

public class ConnectBindListReq extends BaseRequest {
    public ConnectBindListReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        // Progress is false here, unlike CloseSpaceReq; if a flag changes, both constructors must
        // be kept in step.
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public ConnectBindListReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * Takes no input, so no setter needs to be called before this.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class).getBindList();
    }
}
