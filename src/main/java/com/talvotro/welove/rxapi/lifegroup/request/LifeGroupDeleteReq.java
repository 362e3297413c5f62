/*
 * Request that deletes a life group entry by feed id. It is configured like the other delete
 * request, cancelable and uncached with a progress indicator titled with the deleting string, but
 * getObservable calls LifeGroupApiService.getLifeGroupDelete with the id set through setFeedId.
 */
package com.talvotro.welove.rxapi.lifegroup.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.qqsweet.R;
import com.talvotro.welove.rxapi.lifegroup.services.LifeGroupApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.tools.ResourceUtil;

import rx.Observable;

public class LifeGroupDeleteReq extends BaseRequest {
    /**
     * Read only when getObservable runs; if never set it is sent as 0.
     */
    private long feedId;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public LifeGroupDeleteReq(ApiSubscriber subscriber, RxAppCompatActivity activity) {
        super(subscriber, activity);
        setShowProgress(true);
        setCancel(true);
        setCache(false);
        setProgressTitle(ResourceUtil.getStr(R.string.deleting));
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(LifeGroupApiService.class).getLifeGroupDelete(getFeedId());
    }
}
