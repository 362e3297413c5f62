/*
 * Requests one page of wishes. The caller sets start, then getObservable sends start, a page size
 * of 20, and the space and user ids read from UserSpaceData at that moment.
 */
package com.talvotro.welove.rxapi.wish.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.wish.services.WishApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.user.UserSpaceData;

import rx.Observable;

/**
 * Fetches one page of the space's wishes, starting at start.
 */
public class WishListReq extends BaseRequest {

    private int start;
    /**
     * Fixed page size with no setter, so every request asks for 20.
     */
    private int count = 20;

    public WishListReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        this.setShowProgress(false);
        this.setCancel(true);
        this.setCache(false);
    }

    public void setStart(int start) {
        this.start = start;
    }

    @Override
    public Observable getObservable() {
        // The ids are read when the observable is built, so UserSpaceData must already hold the
        // current space and user.
        return RetrofitFactory.getRetrofit().create(WishApiService.class).getWishList(start, count,
                UserSpaceData.getInstance().getLoveSpaceId(), UserSpaceData.getInstance().getCurUserId());
    }
}
