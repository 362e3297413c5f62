/*
 * Declines an invitation by sending the inviter's openid to
 * LovespaceApiService.getRefuseInviteReq.
 */
package com.talvotro.welove.rxapi.lovespace.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.lovespace.services.LovespaceApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class RefuseInviteReq extends BaseRequest {
    private String inviterOpenid;

    public String getInviterOpenid() {
        return inviterOpenid;
    }

    public void setInviterOpenid(String inviterOpenid) {
        this.inviterOpenid = inviterOpenid;
    }

    public RefuseInviteReq(ApiSubscriber subscriber, RxAppCompatActivity activity) {
        super(subscriber, activity);
        // Passes true to setShowProgress and setCancel and false to setCache, matching the accept
        // and cancel requests.
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // inviterOpenid is read here at call time, so setInviterOpenid must run first.
        return RetrofitFactory.getRetrofit().create(LovespaceApiService.class).getRefuseInviteReq(getInviterOpenid());
    }
}
