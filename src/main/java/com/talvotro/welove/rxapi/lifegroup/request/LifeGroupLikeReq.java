/*
 * Request that likes or unlikes a life group feed. The caller sets the feed id and one of the two
 * type constants, then getObservable sends both to LifeGroupApiService.getLifeGroupLike. The call
 * is cancelable and uncached and shows progress.
 */
package com.talvotro.welove.rxapi.lifegroup.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.lifegroup.services.LifeGroupApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

public class LifeGroupLikeReq extends BaseRequest {
    /**
     * Values for setType; an int field starts at 0, so a request whose type is never set goes out
     * as LIKE.
     */
    public static final int LIKE = 0; // 赞
    public static final int LIKE_CANCEL = 1; //取消赞

    private long feedId;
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

    public LifeGroupLikeReq(ApiSubscriber subscriber, RxAppCompatActivity activity) {
        super(subscriber, activity);
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Both fields are read here, so setFeedId and setType must be called before the observable
        // is built.
        return RetrofitFactory.getRetrofit().create(LifeGroupApiService.class).getLifeGroupLike(getFeedId(), getType());
    }
}
