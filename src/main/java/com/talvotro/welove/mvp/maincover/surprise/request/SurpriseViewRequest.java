/*
 * Wraps the parameterless view call in BaseRequest with progress off, leaving the cancel setting
 * at BaseRequest's default. Every getObservable call creates a fresh SurpriseApi proxy from the
 * shared Retrofit instance.
 */
package com.talvotro.welove.mvp.maincover.surprise.request;

import android.content.Context;

import com.talvotro.welove.mvp.maincover.surprise.model.SurpriseInfo;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class SurpriseViewRequest extends BaseRequest<SurpriseInfo> {

    public SurpriseViewRequest(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SurpriseApi.class).viewSurprise();
    }
}
