/*
 * Runs the exist check through the shared BaseRequest flow. The constructor turns progress off and
 * passes true to setCancel. getObservable builds the Retrofit call from whatever fromLover holds
 * at that moment, so setFromLover must be called before it; if it never is, zero is sent.
 */
package com.talvotro.welove.mvp.maincover.surprise.request;

import android.content.Context;

import com.talvotro.welove.mvp.maincover.surprise.model.SurpriseInfo;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class SurpriseExistRequest extends BaseRequest<SurpriseInfo> {

    private int fromLover;

    public SurpriseExistRequest(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
    }

    public void setFromLover(int fromLover) {
        this.fromLover = fromLover;
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SurpriseApi.class).checkExist(this.fromLover);
    }

}
