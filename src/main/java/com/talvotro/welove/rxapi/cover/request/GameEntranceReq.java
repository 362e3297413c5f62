/*
 * Request object that loads entrances from DiscoveryApiService for a position that defaults to 1
 * through an instance initializer.
 */
package com.talvotro.welove.rxapi.cover.request;

import android.content.Context;

import com.talvotro.welove.rxapi.cover.service.DiscoveryApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class GameEntranceReq extends BaseRequest {

    private int pos;

    {
        // Instance initializers run right after super(...) returns, so pos becomes 1 before the
        // flag setters below and stays 1 unless setPos is called.
        pos = 1;
    }

    public GameEntranceReq(ApiSubscriber callback, Context context) {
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
