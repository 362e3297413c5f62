/*
 * Cancels an invitation by sending one openid to LovespaceApiService.getCancelInviteReq.
 */
package com.talvotro.welove.rxapi.lovespace.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.lovespace.services.LovespaceApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class CancelInviteReq extends BaseRequest {
    /**
     * This is the only input. It is named inviteOpenid here, unlike the inviterOpenid used by the
     * accept and refuse requests.
     */
    private String inviteOpenid;

    public String getInviteOpenid() {
        return inviteOpenid;
    }

    public void setInviteOpenid(String inviteOpenid) {
        this.inviteOpenid = inviteOpenid;
    }

    public CancelInviteReq(ApiSubscriber subscriber, RxAppCompatActivity activity) {
        super(subscriber, activity);
        // Passes true to setShowProgress and setCancel and false to setCache, the same settings as
        // the accept and refuse requests.
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Reads inviteOpenid at call time, so it must be set before this method runs.
        return RetrofitFactory.getRetrofit().create(LovespaceApiService.class).getCancelInviteReq(getInviteOpenid());
    }
}
