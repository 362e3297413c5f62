/*
 * Wraps the home-info call in the shared request base. The constructor passes the subscriber and
 * the lifecycle-bound activity to the base, turns the progress display off and sets the cancel
 * flag. getObservable builds a new Retrofit call each time it is asked.
 */
package com.talvotro.welove.mvp.maincover.userinfo;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class HomeInfoRequest extends BaseRequest<HomeInfoResponse> {

    public HomeInfoRequest(ApiSubscriber apiSubscriber, RxAppCompatActivity rxAppCompatActivity) {
        super(apiSubscriber, rxAppCompatActivity);
        setShowProgress(false);
        setCancel(true);
    }

    @Override
    public Observable getObservable() {
        // Creates the API proxy from the shared Retrofit instance on every call rather than
        // caching it.
        return RetrofitFactory.getRetrofit().create(HomeInfoApi.class).getHomeInfo();
    }
}
