/*
 * Request wrapper for the phoneForget call. Four string fields are filled through setters, and
 * getObservable reads them into phoneForget in the order appKey, phoneNumber, code, nP. The
 * constructors pass the subscriber with an activity or context to BaseRequest and set progress
 * off, cancel on and cache off. The fields therefore have to be set after construction and before
 * getObservable runs.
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
 * 手机号忘记密码，找回密码接口
 */

public class PhoneForgetReq extends BaseRequest {
    /**
     * All four fields start null, and nothing here checks them, so an unset value reaches
     * phoneForget as null.
     */
    private String appKey;
    private String phoneNumber;
    private String code;
    private String nP;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getnP() {
        return nP;
    }

    public void setnP(String nP) {
        this.nP = nP;
    }

    public PhoneForgetReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public PhoneForgetReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * The four getters are read when this method is called, so a setter called afterwards does not
     * change an Observable already returned.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class).phoneForget(getAppKey(),
                getPhoneNumber(), getCode(), getnP());
    }
}
