/*
 * Request object for geo weather data from CoverApiService, with no parameters.
 */
package com.talvotro.welove.rxapi.cover.request;

import android.content.Context;

import com.talvotro.welove.rxapi.cover.service.CoverApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class GeoWeathersReq extends BaseRequest {

    public GeoWeathersReq(ApiSubscriber callback, Context context) {
        super(callback, context);

        // setShowProgress and setCache get false and setCancel gets true; with a single
        // constructor, every instance gets these values.
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(CoverApiService.class).getGeoWeathers();
    }
}
