package com.talvotro.welove.rxapi.login.services;

import com.talvotro.welove.rxapi.login.response.RegisterResult;
import com.talvotro.welove.rxapi.login.response.ThirdPlatformLoginResult;
import com.talvotro.welove.rxapi.settings.response.GameSignSwitchSetResult;

import d.c.o;
import d.c.t;

import rx.Observable;

public interface LoginApiService {

    //注册接口
    @o(a = "v1/passport/register")
    Observable<RegisterResult> appRegisterApi(@t(a = "email")String email, @t(a = "user_name")String userName, @t(a = "password")String password, @t(a = "gender")int gender);

    //第三方注册接口
    @o(a = "v1/passport/connect/thirdPlatformRegister")
    Observable<RegisterResult> thirdPlatformRegisterApiService(@t(a = "app_key")String appKey, @t(a = "user_name")String userName, @t(a = "gender")int gender,
                             @t(a = "platform")String platform, @t(a = "platform_token")String platformToken,
                             @t(a = "platform_token_secret")String platformTokenSecret, @t(a = "platform_expire_in") String platformExpireIn,
                             @t(a = "platform_refresh_token") String platformRefreshToken, @t(a = "platform_uid") String platformUid);


    //第三方登录接口
    @o(a = "v1/passport/connect/thirdPlatformLogin")
    Observable<ThirdPlatformLoginResult> thirdPlatformLoginApiService(@t(a = "app_key")String appKey, @t(a = "platform")String platform, @t(a = "platform_token")String platformToken,
                                @t(a = "platform_refresh_token")String platformRefreshToken, @t(a = "platform_token_secret")String platformTokenSecret,
                                @t(a = "platform_expire_in")String platformExpireIn, @t(a = "platform_uid")String platformUid
                               );


    /**
     * Posts to the same path as thirdPlatformLoginApiService but sends no parameters and parses
     * the reply as GameSignSwitchSetResult.
     */
    @o(a = "v1/passport/connect/thirdPlatformLogin")
    Observable<GameSignSwitchSetResult> loginApiService();

}
