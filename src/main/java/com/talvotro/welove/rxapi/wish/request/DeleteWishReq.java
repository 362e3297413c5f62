/*
 * Request wrapper that deletes one wish by id through WishApiService.deleteWish. The id must be
 * set before getObservable runs.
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

public class DeleteWishReq extends BaseRequest {
    //心愿ID
    private long wishId;

    public long getWishId() {
        return wishId;
    }

    public void setWishId(long wishId) {
        this.wishId = wishId;
    }

    /**
     * Shows progress titled with the deleting string, resolved once here. Cancel is on and cache
     * is off.
     */
    public DeleteWishReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        this.setShowProgress(true);
        this.setCancel(true);
        this.setCache(false);
        this.setProgressTitle(ResourceUtil.getStr(R.string.deleting));
    }

    @Override
    public Observable getObservable() {
        // Reads wishId only at this point; if setWishId was never called, the id passed is 0.
        return RetrofitFactory.getRetrofit().create(WishApiService.class).deleteWish(this.getWishId());
    }

}
