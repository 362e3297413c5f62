/*
 * Declares Retrofit endpoints for account registration and login, each returning an RxJava
 * Observable, so no request goes out until something subscribes. Every argument uses @Query, so it
 * travels in the URL query string of the POST rather than in a body. Retrofit leaves out any null
 * String argument, but the int gender is always sent. The interface does nothing until a Retrofit
 * instance creates a proxy for it.
 */
package com.talvotro.welove.rxapi.login.services;

import com.talvotro.welove.rxapi.login.response.RegisterResult;
import com.talvotro.welove.rxapi.login.response.ThirdPlatformLoginResult;
import com.talvotro.welove.rxapi.settings.response.GameSignSwitchSetResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface LoginApiService {

    //注册接口
    @POST("v1/passport/register")
    Observable<RegisterResult> appRegisterApi(@Query("email")String email, @Query("user_name")String userName, @Query("password")String password, @Query("gender")int gender);

    //第三方注册接口
    @POST("v1/passport/connect/thirdPlatformRegister")
    Observable<RegisterResult> thirdPlatformRegisterApiService(@Query("app_key")String appKey, @Query("user_name")String userName, @Query("gender")int gender,
                             @Query("platform")String platform, @Query("platform_token")String platformToken,
                             @Query("platform_token_secret")String platformTokenSecret, @Query("platform_expire_in") String platformExpireIn,
                             @Query("platform_refresh_token") String platformRefreshToken, @Query("platform_uid") String platformUid);


    //第三方登录接口
    @POST("v1/passport/connect/thirdPlatformLogin")
    Observable<ThirdPlatformLoginResult> thirdPlatformLoginApiService(@Query("app_key")String appKey, @Query("platform")String platform, @Query("platform_token")String platformToken,
                                @Query("platform_refresh_token")String platformRefreshToken, @Query("platform_token_secret")String platformTokenSecret,
                                @Query("platform_expire_in")String platformExpireIn, @Query("platform_uid")String platformUid
                               );


    /**
     * Posts to the same path as thirdPlatformLoginApiService but with no query parameters, and
     * Retrofit's converter reads the reply as a GameSignSwitchSetResult instead.
     */
    @POST("v1/passport/connect/thirdPlatformLogin")
    Observable<GameSignSwitchSetResult> loginApiService();

}
