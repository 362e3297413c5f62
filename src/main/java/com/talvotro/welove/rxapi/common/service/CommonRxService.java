/*
 * Retrofit interface with one POST endpoint, sending subType as the sub_type query parameter and
 * parsing PopWindowContentResult.
 */
package com.talvotro.welove.rxapi.common.service;

import com.talvotro.welove.rxapi.common.response.PopWindowContentResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface CommonRxService {
    @POST("v1/app/popWindow")
    Observable<PopWindowContentResult> getAppPopWindowContent(@Query("sub_type") int subType);
}
