/*
 * Declares the two market-emotion POST endpoints, both returning MarketEmotionResult and sending
 * every argument as an int query parameter. getBySubType adds sub_type to the screen and size
 * values that the list call uses.
 */
package com.talvotro.welove.rxapi.market.services;

import com.talvotro.welove.rxapi.market.model.MarketEmotionResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface MarketEmotionApiService {
    @POST("v1/market/emotion/list")
    Observable<MarketEmotionResult> getEmotionList(@Query("screen_type") int screenType, @Query("width") int width, @Query("height") int height);

    @POST("v1/market/emotion/getBySubType")
    Observable<MarketEmotionResult> getBySubType(@Query("sub_type") int subType, @Query("screen_type") int screenType, @Query("width") int width, @Query("height") int height);

}
