/*
 * Retrofit endpoints for the visitor requests. get_auth and list take no parameters. set_auth
 * sends the level int as a query parameter and accepts any JSON reply as JsonModel.
 */
package com.talvotro.welove.rxapi.visitor.services;

import com.talvotro.welove.rxapi.visitor.response.VisitorAuthGetResult;
import com.talvotro.welove.rxapi.visitor.response.VisitorListResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface VisitorApiService {

    @POST("v5/sweet/visitor/get_auth")
    Observable<VisitorAuthGetResult> visitorAuthGet();

    @POST("v5/sweet/visitor/set_auth")
    Observable<JsonModel> visitorAuthSet(@Query("level") int level);

    @POST("v5/sweet/visitor/list")
    Observable<VisitorListResult> visitorListGet();
}
