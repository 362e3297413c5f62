/*
 * Request wrapper that fetches an upload token through UpApiTokenGetService. It takes a plain
 * Context rather than an activity, and getObservable needs no fields set first.
 */
package com.talvotro.welove.rxapi.uploadlog.request;

import android.content.Context;

import com.talvotro.welove.rxapi.uploadlog.services.UpApiTokenGetService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class UpApiRequest extends BaseRequest {

    public UpApiRequest(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        // Turns progress display and cancel on and caching off before any call is made.
        this.setShowProgress(true);
        this.setCancel(true);
        this.setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(UpApiTokenGetService.class).getUpApiToken();
    }
}
