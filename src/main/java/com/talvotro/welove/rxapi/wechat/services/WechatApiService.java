/*
 * OAuth2 token exchange. getAccessToken posts the app id, authorization code, secret and grant
 * type as query parameters and parses the reply as WeixinAccessTokenResult.
 */
package com.talvotro.welove.rxapi.wechat.services;

import com.talvotro.welove.rxapi.wechat.model.WeixinAccessTokenResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface WechatApiService {
    @POST("sns/oauth2/access_token")
    Observable<WeixinAccessTokenResult> getAccessToken(@Query("appid") String appId, @Query("code") String code, @Query("secret")String secret,
                                                @Query("grant_type") String grantType);

}
