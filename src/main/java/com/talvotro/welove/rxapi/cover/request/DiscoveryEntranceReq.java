/*
 * Request object that loads entrances from DiscoveryApiService for a position that defaults to 2;
 * GameEntranceReq uses the same method with position 1.
 */
package com.talvotro.welove.rxapi.cover.request;

import android.content.Context;

import com.talvotro.welove.rxapi.cover.service.DiscoveryApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class DiscoveryEntranceReq extends BaseRequest {

    /**
     * Holds 2 until setPos changes it; getObservable reads it at call time, so setPos must run
     * first.
     */
    private int pos = 2;

    public DiscoveryEntranceReq(ApiSubscriber callback, Context context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(DiscoveryApiService.class).getEntrances(pos);
    }

}
