/*
 * Retrofit declaration of a body-less POST whose parsed reply arrives as an Observable.
 */
package com.talvotro.welove.mvp.maincover.userinfo;

import retrofit2.http.POST;

import rx.Observable;

public interface HomeInfoApi {

    @POST("v5/space/homeinfo")
    Observable<HomeInfoResponse> getHomeInfo();
}
