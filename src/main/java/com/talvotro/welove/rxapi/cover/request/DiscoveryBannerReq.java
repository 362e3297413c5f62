/*
 * Request object that fetches discovery banners through DiscoveryApiService with no parameters.
 */
package com.talvotro.welove.rxapi.cover.request;

import android.content.Context;

import com.talvotro.welove.rxapi.cover.service.DiscoveryApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class DiscoveryBannerReq extends BaseRequest {

    public DiscoveryBannerReq(ApiSubscriber callback, Context context) {
        super(callback, context);

        // The flags are set in the constructor, so every instance carries them before
        // getObservable can be called.
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // A new Retrofit service proxy is created for each call.
        return RetrofitFactory.getRetrofit().create(DiscoveryApiService.class).getBanners();
    }
}
