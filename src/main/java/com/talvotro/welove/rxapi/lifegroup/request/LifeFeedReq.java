/*
 * Request that loads one life feed by id: cancelable, uncached and showing progress, with
 * getObservable building the LifeGroupApiService.getLifeFeed call from the id set through
 * setFeedId.
 */
package com.talvotro.welove.rxapi.lifegroup.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.lifegroup.services.LifeGroupApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

public class LifeFeedReq extends BaseRequest {

    public LifeFeedReq(ApiSubscriber subscriber, RxAppCompatActivity activity) {
        super(subscriber, activity);
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    /**
     * Read only when getObservable runs, so it must be set first; it stays 0 otherwise.
     */
    private long feedId;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    @Override
    public Observable getObservable() {
        // A new service proxy is created from the shared Retrofit instance on each call.
        return RetrofitFactory.getRetrofit().create(LifeGroupApiService.class).getLifeFeed(getFeedId());
    }
}
