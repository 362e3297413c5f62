/*
 * Request wrapper for the getUserInfo call, built only from an activity. The constructor sets
 * progress on, cancel on and cache off, and getObservable sends no parameters through a new
 * SettingsApiService proxy.
 */
package com.talvotro.welove.rxapi.settings.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 说明:
 * 获取用户的常用信息
 */

public class UserInfoReq extends BaseRequest {
    public UserInfoReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        // Progress is on here, unlike in UserConfigListReq.
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class).getUserInfo();
    }
}
