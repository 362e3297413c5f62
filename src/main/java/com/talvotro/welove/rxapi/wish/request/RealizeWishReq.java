/*
 * Request wrapper that changes a wish's realize state through WishApiService.realizeWish. It sends
 * the wish id and the realize int, both of which callers set before getObservable.
 */
package com.talvotro.welove.rxapi.wish.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.wish.services.WishApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.tools.ResourceUtil;

import rx.Observable;

public class RealizeWishReq extends BaseRequest {
    //心愿ID
    private long wishId;
    //实现状态
    private int realize;

    public long getWishId() {
        return wishId;
    }

    public void setWishId(long wishId) {
        this.wishId = wishId;
    }

    /**
     * Any int is accepted and forwarded unchanged; an unset value is 0.
     */
    public int getRealize() {
        return realize;
    }

    public void setRealize(int realize) {
        this.realize = realize;
    }

    /**
     * Shows progress titled with the modifying string, resolved once at construction. Cancel is on
     * and cache is off.
     */
    public RealizeWishReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        this.setShowProgress(true);
        this.setCancel(true);
        this.setCache(false);
        this.setProgressTitle(ResourceUtil.getStr(R.string.modifying));

    }

    @Override
    public Observable getObservable() {
        // Arguments go in the order wishId, then realize. Both are read through the getters at
        // call time.
        return RetrofitFactory.getRetrofit().create(WishApiService.class).realizeWish(this.getWishId(), this.getRealize());
    }

}
