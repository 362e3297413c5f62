/*
 * Declares the anniversary endpoints as Retrofit calls, each returning an RxJava Observable that
 * emits the parsed reply once subscribed. All seven are POSTs, yet every argument travels as a URL
 * query parameter named by its @Query annotation rather than in a request body. Retrofit builds
 * the implementation of this interface at run time from these annotations.
 */
package com.talvotro.welove.rxapi.anniversary.services;

import com.talvotro.welove.rxapi.anniversary.response.AddAnniversaryResult;
import com.talvotro.welove.rxapi.anniversary.response.AnniversaryDetailResult;
import com.talvotro.welove.rxapi.anniversary.response.AnniversaryListResult;
import com.talvotro.welove.rxapi.anniversary.response.ModifyAnniversaryResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface AnniversaryApiService {
    
    @POST("v5/anniversary/list")
    Observable<AnniversaryListResult> getAnniversaryList();
    
    
    /**
     * Creating takes sub_type and extension, which modify does not accept, while modify needs the
     * anniversary_id of an existing entry instead; a null String argument such as bg_img is left
     * out of the URL by Retrofit.
     */
    @POST("v5/anniversary/add")
    Observable<AddAnniversaryResult> addAnniversary(@Query("sub_type") int subType,
            @Query("year") int year, @Query("month") int month, @Query("day") int day,
            @Query("date_type") int dateType, @Query("text") String text,
            @Query("need_notify") int needNotify, @Query("leap_month") int leapMonth,
            @Query("extension") String extension,
            @Query("color_style") int colorStyle,@Query("bg_style") int bgStyle, @Query("bg_img") String bgImg,
            @Query("remind_type") int remindType);
    
    
    /**
     * Fetches one anniversary into AnniversaryDetailResult, identified by both its id and its
     * sub_type.
     */
    @POST("v5/anniversary/detail")
    Observable<AnniversaryDetailResult> anniversaryDetail(@Query("anniversary_id") long anniversaryId,
            @Query("sub_type") int subType);
    
    
    @POST("v5/anniversary/modify")
    Observable<ModifyAnniversaryResult> modifyAnniversary(@Query("anniversary_id")long anniversaryId,
            @Query("year") int year, @Query("month") int month, @Query("day") int day,
            @Query("date_type") int dateType, @Query("text") String text,
            @Query("need_notify") int needNotify, @Query("leap_month") int leapMonth,
            @Query("color_style") int colorStyle, @Query("bg_style") int bgStyle, 
            @Query("bg_img") String bgImg, @Query("remind_type") int remindType);
    
    
    @POST("v5/anniversary/delete")
    Observable<JsonModel> deleteAnniversary(@Query("anniversary_id") long anniversary_id);
    
    
    /**
     * The new order goes as one string; nothing here checks its format, so the caller must build
     * it as the server expects.
     */
    @POST("v5/anniversary/sort")
    Observable<JsonModel> sortAnniversary(@Query("newsort") String newsort);

    
    /**
     * Changes only the background style and image of an entry, without resending the date and text
     * fields that modify requires.
     */
    @POST("v5/anniversary/backchange")
    Observable<JsonModel> modifyAnniversaryBackground(@Query("anniversary_id") long anniversary_id,
            @Query("bg_style") int bgStyle, @Query("bg_img") String bgImg);
    
    
}
