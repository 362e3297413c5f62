/*
 * Single Retrofit POST with no parameters. UpApiRequest calls it, and the reply is parsed as
 * UpApiTokenResult.
 */
package com.talvotro.welove.rxapi.uploadlog.services;

import com.talvotro.welove.rxapi.uploadlog.response.UpApiTokenResult;

import retrofit2.http.POST;

import rx.Observable;

public interface UpApiTokenGetService {

    @POST("v5/chatvideo/uptoken")
    Observable<UpApiTokenResult> getUpApiToken();
}
