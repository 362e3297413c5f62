/*
 * Builds the phone registration request from seven caller-set fields and, in getObservable, passes
 * them in a fixed order to SettingsApiService.phoneRegister. The code field carries a verification
 * code, so one must have been sent to the number before this request goes out.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 手机号注册：验证码、密码、昵称、性别与头像照片 id，发往 v5/account/phone/register。
 */
public class PhoneRegisterReq extends BaseRequest {

    private String appKey;
    private String phoneNumber;
    private String code;
    private String password;
    private String userName;
    /**
     * An int code with no values defined here; if left unset it goes out as 0.
     */
    private int gender;
    /**
     * A long id of a stored photo rather than image data. It is 0 when never set.
     */
    private long photoId;

    public PhoneRegisterReq(ApiSubscriber subscriber, Context context) {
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    @Override
    public Observable getObservable() {
        // The seven arguments must match phoneRegister's parameter order: appKey, phone, code,
        // password, userName, gender, photoId. Swapping two of the strings would still compile but
        // would send the wrong values.
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class)
                .phoneRegister(getAppKey(), getPhoneNumber(), getCode(), getPassword(), getUserName(), getGender(), getPhotoId());
    }
}
