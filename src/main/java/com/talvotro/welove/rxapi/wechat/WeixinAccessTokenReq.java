/*
 * Sends the WeChat OAuth code exchange. The caller fills appid, code, secret and grant type, and
 * getObservable calls WechatApiService on a Retrofit built for WeChat's own host, not the app
 * server.
 */
package com.talvotro.welove.rxapi.wechat;

import android.content.Context;

import com.talvotro.welove.rxapi.wechat.services.WechatApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 用微信授权 code 换取 access_token（sns/oauth2/access_token），结果为 WeixinAccessTokenResult。
 */
public class WeixinAccessTokenReq extends BaseRequest {

    /**
     * Base URL for the custom Retrofit; it ends with a slash, as Retrofit requires of base URLs.
     */
    private static final String WEIXIN_API_URL = "https://api.weixin.qq.com/";

    private String appid;
    private String code;
    private String secret;
    private String grantType;

    /**
     * Same flags as the other requests (progress off, cancel on, cache off), set before
     * getObservable runs.
     */
    public WeixinAccessTokenReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    /**
     * Passes the arguments in the order appid, code, secret, grant type; none of them is checked
     * for null here.
     */
    @Override
    public Observable getObservable() {
        // 微信的 sns 接口不在应用服务器上，与 ApiClient 的旧接口一样直接请求 api.weixin.qq.com。
        return RetrofitFactory.buildCustomRetrofit(WEIXIN_API_URL).create(WechatApiService.class)
                .getAccessToken(getAppid(), getCode(), getSecret(), getGrantType());
    }
}
