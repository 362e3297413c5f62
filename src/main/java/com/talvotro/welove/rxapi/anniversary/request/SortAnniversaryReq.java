/*
 * Sends a new order for the anniversaries as a single string through sortAnniversary, with
 * progress shown, cancelling allowed and no caching.
 */
package com.talvotro.welove.rxapi.anniversary.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.anniversary.services.AnniversaryApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class SortAnniversaryReq extends BaseRequest {

    /**
     * The whole order travels as one caller-built string; nothing here parses or checks it, and
     * null is passed through unchanged.
     */
    private String newsort;

    public SortAnniversaryReq(ApiSubscriber subscriber, RxAppCompatActivity activity) {
        super(subscriber, activity);

        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    public String getNewsort() {
        return newsort;
    }

    public void setNewsort(String newsort) {
        this.newsort = newsort;
    }

    @Override
    public Observable getObservable() {
        // Reads newsort at call time, so setNewsort must run before this is invoked.
        return RetrofitFactory.getRetrofit().create(AnniversaryApiService.class).sortAnniversary(getNewsort());
    }
}
