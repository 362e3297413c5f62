/*
 * Request that fetches the system message list through SystemNewsService on the RetrofitFactory
 * instance, with no parameters and with progress display turned off.
 */
package com.talvotro.welove.rxapi.systemnews.request;

import android.content.Context;

import com.talvotro.welove.rxapi.systemnews.service.SystemNewsService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class SystemNewsListReq extends BaseRequest {

    public SystemNewsListReq(ApiSubscriber callback, Context context) {
        super(callback, context);
        // Unlike the delete request, this leaves showProgress false, the same as the read request.
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // A service proxy is built on every call, so each call returns a separate Observable that
        // runs only when subscribed.
        return RetrofitFactory.getRetrofit().create(SystemNewsService.class).getSysNewsList();
    }
}
