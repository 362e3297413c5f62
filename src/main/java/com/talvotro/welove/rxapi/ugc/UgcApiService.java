/*
 * Retrofit endpoints used by UgcDeleteReq. deleteUgcById sends subject_id as a query parameter,
 * and deleteAllUgc posts with no parameters.
 */
package com.talvotro.welove.rxapi.ugc;

import com.talvotro.welove.rxapi.common.CommonResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface UgcApiService {

    @POST("v1/ugc/delete")
    Observable<CommonResult> deleteUgcById(@Query("subject_id") long sujectId);

    @POST("v1/ugc/deleteAll")
    Observable<CommonResult> deleteAllUgc();
}
