/*
 * Declares the Retrofit endpoints for the system news list and for marking one message read or
 * deleting it.
 */
package com.talvotro.welove.rxapi.systemnews.service;

import com.talvotro.welove.rxapi.systemnews.response.SystemNewsListResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface SystemNewsService {

    @GET("v5/sysnews/list")
    Observable<SystemNewsListResult> getSysNewsList();

    /**
     * Read and delete both pass the message id as the msg_id query parameter of a POST, not in a
     * request body.
     */
    @POST("v5/sysnews/read")
    Observable<JsonModel> readSysNews(@Query("msg_id") long id);

    @POST("v5/sysnews/delete")
    Observable<JsonModel> deleteSysNews(@Query("msg_id") long id);
}
