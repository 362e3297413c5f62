/*
 * Retrofit interface with a single POST that reports a click, sending module and position as query
 * parameters and answering with a generic JsonModel.
 */
package com.talvotro.welove.rxapi.analyst.service;

import com.talvotro.welove.rxnetwork.model.JsonModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface AnalystService {

    @POST("v1/app/click/analyst")
    Observable<JsonModel> appClickAnalyst(@Query("module") Integer module,
                                   @Query("position") Integer position);
}
