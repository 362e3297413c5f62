/*
 * Request that tells or cancels a tell on a life group feed. The caller sets the feed id and a
 * type, and getObservable sends both to LifeGroupApiService.getLifeGroupTell. Like the like
 * request, it is cancelable and uncached and shows progress while running.
 */
package com.talvotro.welove.rxapi.lifegroup.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.lifegroup.services.LifeGroupApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

public class LifeGroupTellReq extends BaseRequest {
    /**
     * Values for setType; because the type field starts at 0, a request whose type is never set
     * goes out as TELL.
     */
    public static final int TELL = 0;
    public static final int TELL_CANCEL = 1;

    /**
     * Left at 0 if setFeedId is not called before getObservable.
     */
    private long feedId;
    /**
     * Sent with the feed id as the tell type.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    /**
     * Unlike the delete requests, no progress title is set here.
     */
    public LifeGroupTellReq(ApiSubscriber subscriber, RxAppCompatActivity activity) {
        super(subscriber, activity);
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    /**
     * Builds the call to the life group tell endpoint from the feed id and the type.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(LifeGroupApiService.class).getLifeGroupTell(getFeedId(), getType());
    }
}
