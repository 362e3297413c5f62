/*
 * Builds the request that sends a verification code to a phone number. The caller sets the phone
 * number, client id and type, and getObservable passes them to SettingsApiService.phoneCodeSend.
 * TYPE_FORGET_PWD is the type for the forgotten-password case.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 未登录时向手机号发送验证码（如忘记密码），发往 v5/account/phone/code/send。
 */
public class PhoneCodeSendReq extends BaseRequest {

    // 与 UserCodeSendReq 的类型码同属一套（0、3~6 已被占用），忘记密码取 2。
    public static int TYPE_FORGET_PWD = 2;

    private String phoneNumber;
    private String clientId;
    /**
     * Left at 0 unless set, and 0 already belongs to another code in the shared numbering. The
     * caller must therefore set it, for example to TYPE_FORGET_PWD.
     */
    private int type;

    public PhoneCodeSendReq(ApiSubscriber subscriber, Context context) {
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

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class)
                .phoneCodeSend(getPhoneNumber(), getClientId(), getType());
    }
}
