/*
 * Declares three parameterless POST endpoints, and all three deserialize into the same
 * HomeGroupModel type.
 */
package com.talvotro.welove.rxapi.homegroup.service;

import com.talvotro.welove.rxapi.homegroup.model.HomeGroupModel;

import retrofit2.http.POST;

import rx.Observable;

public interface LifeApiService {

    @POST("v5/ad/list")
    Observable<HomeGroupModel> getLifeAd();


    @POST("v5/life/group/home")
    Observable<HomeGroupModel> getLifeGroup();

    @POST("v5/life/home")
    Observable<HomeGroupModel> getLife();

}
