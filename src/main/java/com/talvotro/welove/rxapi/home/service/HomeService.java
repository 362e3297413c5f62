/*
 * Declares the home-screen endpoints as Retrofit POST methods returning Observables. The request
 * classes alongside it call these methods.
 */
package com.talvotro.welove.rxapi.home.service;

import com.talvotro.welove.rxapi.home.response.EntranceResult;
import com.talvotro.welove.rxapi.home.response.GameWhiteListQueryResult;
import com.talvotro.welove.rxapi.home.response.PopWindowResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface HomeService {

    @POST("v5/entrance/list")
    Observable<EntranceResult> entraceList();


    /**
     * The only method here with a parameter. A null sub_type drops the query entirely rather than
     * sending an empty value.
     */
    @POST("v1/app/popWindow")
    Observable<PopWindowResult> popWindow(@Query("sub_type") Integer sub_type);



    @POST("v1/game/sugar/invite/refuse")
    Observable<JsonModel> gameSugerInvieRefuse();



    @POST("v5/game/white/list/query")
    Observable<GameWhiteListQueryResult> gameWhiteListQuery();
}
