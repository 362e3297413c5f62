/*
 * Wraps the share-URL call as a BaseRequest with fixed flags. Its getObservable returns
 * InviteApiService.getShareUrl, whose result is an InviteShareUrlResult.
 */
package com.talvotro.welove.rxapi.invite.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.invite.services.InviteApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class InviteShareUrlReq extends BaseRequest {

    public InviteShareUrlReq(ApiSubscriber callback, RxAppCompatActivity context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);

    }

    /**
     * The Observable is built fresh on each call and does not issue the POST until it is
     * subscribed.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(InviteApiService.class).getShareUrl();
    }


}
