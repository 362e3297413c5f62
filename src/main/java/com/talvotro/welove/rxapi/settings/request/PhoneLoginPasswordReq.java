/*
 * Builds the phone and password login request. The caller sets the app key, phone number and
 * password, and getObservable passes them in that order to SettingsApiService.phoneLogin.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 手机号加密码登录，发往 v5/account/phone/login/password。
 */
public class PhoneLoginPasswordReq extends BaseRequest {

    private String appKey;
    private String phoneNumber;
    /**
     * The password is held as given and passed on unchanged by this class. It stays in memory for
     * the life of the request object.
     */
    private String password;

    public PhoneLoginPasswordReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public Observable getObservable() {
        // Argument order matters: appKey, phone number, password. All three are read here, so
        // setting them after this call does not change the returned observable.
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class)
                .phoneLogin(getAppKey(), getPhoneNumber(), getPassword());
    }
}
