package com.talvotro.welove.rxapi.background.services;

import com.talvotro.welove.rxapi.background.model.BackgroundResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Declares the single cover change endpoint, sending photo id and cover type as query parameters
 * and reading the reply into BackgroundResult.
 */
public interface ChangeBgApiService {
    @POST("v1/user/cover")
    Observable<BackgroundResult> changeBg(@Query("photo_id") long photoId, @Query("cover_type") int coverType);

}
