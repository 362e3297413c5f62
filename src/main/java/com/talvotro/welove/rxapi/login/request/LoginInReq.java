/*
 * Wraps the account login call as a BaseRequest built from an RxAppCompatActivity. getObservable
 * returns the LoginApiService call for the base class to run.
 */
package com.talvotro.welove.rxapi.login.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.login.services.LoginApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LoginInReq extends BaseRequest {

    public LoginInReq(ApiSubscriber callback, RxAppCompatActivity context) {
        super(callback, context);

        // Among the requests shown, this is the only one that passes true to setShowProgress. The
        // other flags match the rest.
        setShowProgress(true);
        setCancel(true);
        setCache(false);

    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(LoginApiService.class).loginApiService();
    }
}
