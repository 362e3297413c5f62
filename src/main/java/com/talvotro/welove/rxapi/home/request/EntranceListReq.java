/*
 * Wraps the entrance-list call as a BaseRequest: the constructor fixes the three base-class flags,
 * and getObservable hands the base class the HomeService call to run.
 */
package com.talvotro.welove.rxapi.home.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.home.service.HomeService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class EntranceListReq extends BaseRequest {

    public EntranceListReq(ApiSubscriber callback, RxAppCompatActivity context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * A new Retrofit proxy is created on every call, and the returned Observable sends nothing
     * until something subscribes to it.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(HomeService.class).entraceList();
    }
}
