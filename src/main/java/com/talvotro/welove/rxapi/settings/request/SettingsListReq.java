/*
 * Request wrapper for the getSettingList call. Its single activity constructor hands the
 * subscriber and activity to BaseRequest with progress off, cancel on and cache off, and
 * getObservable takes no input.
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
 * 获取列表项目
 */

public class SettingsListReq extends BaseRequest {
    public SettingsListReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * A new SettingsApiService proxy is created from RetrofitFactory's Retrofit on each call.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class).getSettingList();
    }
}
