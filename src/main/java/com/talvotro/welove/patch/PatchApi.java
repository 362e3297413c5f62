/*
 * Retrofit endpoint for the fix check. Both values go as URL query parameters on a POST, and the
 * JSON reply maps to PatchInfo.
 */
package com.talvotro.welove.patch;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface PatchApi {

    @POST("v5/app/android/fix")
    Observable<PatchInfo> requestFix(@Query("tinker_id") String tinkerId, @Query("random_id") int randomId);
}
