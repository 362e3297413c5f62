/*
 * Request wrapper that loads the replies for one wish through WishApiService.getWishReplyList.
 * wishId must be set before getObservable runs.
 */
package com.talvotro.welove.rxapi.wish.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.wish.services.WishApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class WishReplyListReq extends BaseRequest {
    //心愿ID
    private long wishId;

    public long getWishId() {
        return wishId;
    }

    public void setWishId(long wishId) {
        this.wishId = wishId;
    }

    /**
     * Shows progress with no custom title. Cancel is on and cache is off.
     */
    public WishReplyListReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        this.setShowProgress(true);
        this.setCancel(true);
        this.setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Reads wishId at call time; if setWishId was never called, the list is requested for id
        // 0.
        return RetrofitFactory.getRetrofit().create(WishApiService.class).getWishReplyList(this.getWishId());
    }

}
