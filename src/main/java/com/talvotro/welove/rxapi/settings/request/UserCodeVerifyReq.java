/*
 * Builds the request that checks a code sent to a phone. The caller sets the phone number, code,
 * type, password and area code, and getObservable passes all five in that order to
 * SettingsApiService.userCodeVerify. The type constants come from UserCodeSendReq, so a verify
 * uses the same number as the send it answers.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.talvotro.welove.rxapi.settings.UserCodeSendReq;
import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 校验发到手机的验证码；type 取 UserCodeSendReq 的常量（绑定、换绑、改密码），改密码时带新密码。发往 v5/account/user/code/verify。
 */
public class UserCodeVerifyReq extends BaseRequest {

    /**
     * These values are read from UserCodeSendReq when this class is initialised, which gives send
     * and verify one shared numbering.
     */
    public static int TP_BIND_PHONE = UserCodeSendReq.TP_BIND_PHONE;
    public static int NOW_PHONE_VERIFY = UserCodeSendReq.NOW_PHONE_VERIFY;
    public static int CHANGE_PHONE_VERIFY = UserCodeSendReq.CHANGE_PHONE_VERIFY;
    public static int CHANGE_PASSWORD = UserCodeSendReq.CHANGE_PASSWORD;

    private String phoneNumber;
    private String code;
    private int type;
    /**
     * Left null for the other types and passed through unchanged in every case.
     */
    private String password;
    /**
     * Null if never set, and sent as null; nothing here fills in a default.
     */
    private String areaCode;

    public UserCodeVerifyReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class)
                .userCodeVerify(getPhoneNumber(), getCode(), getType(), getPassword(), getAreaCode());
    }
}
