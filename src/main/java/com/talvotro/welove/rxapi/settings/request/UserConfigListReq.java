/*
 * Request wrapper for the getUserConfigList call. Either constructor hands the subscriber and an
 * activity or context to BaseRequest and sets progress off, cancel on and cache off; getObservable
 * returns the call's Observable with no parameters.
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
 * 获取用户配置
 */

public class UserConfigListReq extends BaseRequest {
    public UserConfigListReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * The Context form lets the request be built where no RxAppCompatActivity is at hand, and its
     * flags match the activity form.
     */
    public UserConfigListReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class).getUserConfigList();
    }
}
