/*
 * Request wrapper for a password change. The caller sets oP and nP through their setters, then
 * getObservable reads both and passes them, oP first, to doPasswordReset on a new
 * SettingsApiService proxy. The constructors only hand the subscriber and an activity or context
 * to BaseRequest and set its flags.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 说明:
 * 修改密码
 */
public class PasswordResetReq extends BaseRequest {
    /**
     * Stays null until setoP is called; getObservable forwards whatever it holds.
     */
    private String oP;

    public String getoP() {
        return oP;
    }

    public void setoP(String oP) {
        this.oP = oP;
    }

    public String getnP() {
        return nP;
    }

    public void setnP(String nP) {
        this.nP = nP;
    }

    /**
     * Declared after its accessors; Java field order has no effect on behaviour here.
     */
    private String nP;

    public PasswordResetReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public PasswordResetReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * Argument order matters: doPasswordReset takes its values by position, so swapping getoP and
     * getnP would send each value in the other's place.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class).doPasswordReset(
                getoP(), getnP());
    }
}
