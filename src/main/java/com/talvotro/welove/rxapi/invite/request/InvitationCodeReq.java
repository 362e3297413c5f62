/*
 * Wraps the invitation-code creation call as a BaseRequest. Two constructors with identical flags
 * let callers pass either an RxAppCompatActivity or a plain Context.
 */
package com.talvotro.welove.rxapi.invite.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.invite.services.InviteApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class InvitationCodeReq extends BaseRequest {

    public InvitationCodeReq(ApiSubscriber callback, RxAppCompatActivity context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);

    }

    /**
     * Since RxAppCompatActivity is a Context, Java picks the more specific overload above when an
     * activity is passed. Both overloads reach the same base state.
     */
    public InvitationCodeReq(ApiSubscriber callback, Context context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);

    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(InviteApiService.class).doCreateInviteCodeRequest();
    }
}
