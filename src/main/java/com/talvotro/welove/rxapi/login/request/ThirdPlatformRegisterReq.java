/*
 * Builds the request that registers a new account from a third-party login. Callers create it with
 * a subscriber and a context and fill every field through the setters. getObservable then reads
 * the fields at that moment and hands them, in a fixed order, to LoginApiService. Values set after
 * getObservable has run do not reach that request.
 */
package com.talvotro.welove.rxapi.login.request;

import android.content.Context;

import com.talvotro.welove.rxapi.login.services.LoginApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 第三方账号（QQ/微信/微博）注册新用户：昵称、性别与平台授权信息，发往 v1/passport/connect/thirdPlatformRegister。
 */
public class ThirdPlatformRegisterReq extends BaseRequest {

    private String appKey;
    private String userName;
    private int gender;
    private String platform;
    private String platformToken;
    private String platformTokenSecret;
    /**
     * Kept as a String, unlike the long expiry values in the response classes, and passed through
     * unchanged.
     */
    private String platformExpireIn;
    private String platformRefreshToken;
    private String platformUid;

    public ThirdPlatformRegisterReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        // Shows no progress indicator, allows cancelling and disables caching; the Miss request
        // classes set the same three flags.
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

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public void setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
    }

    public String getPlatformTokenSecret() {
        return platformTokenSecret;
    }

    public void setPlatformTokenSecret(String platformTokenSecret) {
        this.platformTokenSecret = platformTokenSecret;
    }

    public String getPlatformExpireIn() {
        return platformExpireIn;
    }

    public void setPlatformExpireIn(String platformExpireIn) {
        this.platformExpireIn = platformExpireIn;
    }

    public String getPlatformRefreshToken() {
        return platformRefreshToken;
    }

    public void setPlatformRefreshToken(String platformRefreshToken) {
        this.platformRefreshToken = platformRefreshToken;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public void setPlatformUid(String platformUid) {
        this.platformUid = platformUid;
    }

    @Override
    public Observable getObservable() {
        // A service proxy is created from the shared Retrofit instance on every call. The nine
        // arguments are positional, so their order must match the parameters of
        // thirdPlatformRegisterApiService. Unset strings go out as null and an unset gender as 0.
        return RetrofitFactory.getRetrofit().create(LoginApiService.class)
                .thirdPlatformRegisterApiService(getAppKey(), getUserName(), getGender(), getPlatform(), getPlatformToken(),
                        getPlatformTokenSecret(), getPlatformExpireIn(), getPlatformRefreshToken(), getPlatformUid());
    }
}
