/*
 * Request wrapper for the getSignStatus call. Its only constructor takes an activity, passes it
 * and the subscriber to BaseRequest, and sets progress on, cancel on and cache off; getObservable
 * needs no input.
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
 * 查询签到提醒开关状态
 */
public class GameSignSwitchQueryReq extends BaseRequest{
    public GameSignSwitchQueryReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        // Unlike requests that also have a Context constructor, this one can only be built from an
        // RxAppCompatActivity.
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class).getSignStatus();
    }
}
