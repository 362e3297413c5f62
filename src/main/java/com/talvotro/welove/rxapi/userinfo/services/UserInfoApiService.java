/*
 * Retrofit endpoint for updating user info. It takes its fields as a map, so one method covers any
 * set of changes, and each map entry is sent as its own query parameter.
 */
package com.talvotro.welove.rxapi.userinfo.services;

import com.talvotro.welove.rxapi.userinfo.model.UserInfoUpdateResult;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import java.util.Map;

import rx.Observable;

public interface UserInfoApiService {

    @POST("v1/user/info/update")
    Observable<UserInfoUpdateResult> updateUserInfo(@QueryMap Map<String, String> params);
}
