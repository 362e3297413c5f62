/*
 * Accepts a pending invitation by passing the inviter's openid and name to
 * LovespaceApiService.getAcceptInviteReq.
 */
package com.talvotro.welove.rxapi.lovespace.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.lovespace.services.LovespaceApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class AcceptInviteReq extends BaseRequest {

    private String inviterOpenid;
    private String inviterName;

    public String getInviterOpenid() {
        return inviterOpenid;
    }

    public void setInviterOpenid(String inviterOpenid) {
        this.inviterOpenid = inviterOpenid;
    }

    public String getInviterName() {
        return inviterName;
    }

    public void setInviterName(String inviterName) {
        this.inviterName = inviterName;
    }

    public AcceptInviteReq(ApiSubscriber subscriber, RxAppCompatActivity activity) {
        super(subscriber, activity);
        // Unlike the loveTrace requests, this one passes true to setShowProgress. It still passes
        // true to setCancel and false to setCache.
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Both values are read when this runs, openid first and name second, so both setters
        // should be called before the Observable is requested.
        return RetrofitFactory.getRetrofit().create(LovespaceApiService.class).getAcceptInviteReq(getInviterOpenid(), getInviterName());
    }
}
