/*
 * Retrofit interface for the discovery page. A POST lists the entrances for a position sent as the
 * pos query value, and a GET fetches the banner list. Both emit their model through an RxJava
 * Observable.
 */
package com.talvotro.welove.rxapi.cover.service;

import com.talvotro.welove.rxapi.cover.model.DiscoveryBanner;
import com.talvotro.welove.rxapi.cover.model.EntrancesReceive;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface DiscoveryApiService {

    //获取发现页入口
    @POST(value = "v5/entrance/list")
    Observable<EntrancesReceive> getEntrances(@Query(value = "pos") int pos);

    /*
         发现页轮播图接口
     */
    @GET(value = "v5/discovery/banner/list")
    Observable<DiscoveryBanner> getBanners();

}
