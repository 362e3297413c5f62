/*
 * Builds the request that fetches the system news list by calling SystemNewsService.getSysNewsList
 * on a Retrofit-created service.
 */
package com.talvotro.welove.rxapi.systemnews.reqeset;

import android.content.Context;

import com.talvotro.welove.rxapi.systemnews.service.SystemNewsService;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

public class SystemNewsListReq extends BaseRequest {

    public SystemNewsListReq(ApiSubscriber callback, Context context) {
        super(callback, context);
        // No progress indicator is shown; the request can be cancelled and its result is not
        // cached.
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SystemNewsService.class).getSysNewsList();
    }

}
