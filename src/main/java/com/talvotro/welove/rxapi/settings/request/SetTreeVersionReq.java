/*
 * Request wrapper for the setTreeVersion call. The caller stores a version number with setVersion,
 * and getObservable sends it through a new SettingsApiService proxy. Only an activity constructor
 * exists, and it sets progress on, cancel on and cache off.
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
 * 设置音乐版本
 */

public class SetTreeVersionReq extends BaseRequest{
    /**
     * Defaults to 0, and 0 is what gets sent if setVersion is never called.
     */
    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public SetTreeVersionReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class).setTreeVersion(getVersion());
    }
}
