/*
 * Request wrapper that reads the tree version through getTreeVersion, the read counterpart of
 * SetTreeVersionReq. It can only be built from an activity, and its constructor sets progress off,
 * cancel on and cache off before getObservable is used.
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
 * 获取音乐、主题版本
 */

public class TreeVersionReq extends BaseRequest{
    public TreeVersionReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * Needs no setter calls, and each call creates a new SettingsApiService proxy.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class).getTreeVersion();
    }
}
