/*
 * Wraps the life-home call as a BaseRequest. Unlike HomeGroupReq, its constructor accepts any
 * Context rather than only an RxAppCompatActivity.
 */
package com.talvotro.welove.rxapi.homegroup.request;

import android.content.Context;

import com.talvotro.welove.rxapi.homegroup.service.LifeApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class HomeLifeReq extends BaseRequest {

    public HomeLifeReq(ApiSubscriber callback, Context context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * Creates the proxy per call and returns the cold Observable for v5/life/home.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(LifeApiService.class).getLife();
    }


}
