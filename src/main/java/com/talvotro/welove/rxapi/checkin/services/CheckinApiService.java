/*
 * Retrofit interface declaring the punch endpoints under v5/punch: distance setting, index data,
 * card lists, sorting, deleting, editing, punching, reminders, records, recommendations and
 * creation. Each method issues a POST with its arguments as URL query parameters and returns an
 * RxJava Observable, so the request is made when that Observable is subscribed.
 */
package com.talvotro.welove.rxapi.checkin.services;

import com.talvotro.welove.rxapi.checkin.response.CheckPunchCreateResult;
import com.talvotro.welove.rxapi.checkin.response.CheckPunchRecordResult;
import com.talvotro.welove.rxapi.checkin.response.CheckinResult;
import com.talvotro.welove.rxapi.checkin.response.FetchRecommendListResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface CheckinApiService {

    /**
     * Paths are relative and resolve against the base URL of the Retrofit instance that creates
     * this service.
     */
    @POST("v5/punch/setdistance")
    Observable<JsonModel> checkDistance(@Query("dis_status") int disStatus);

    @POST("v5/punch/index")
    Observable<CheckinResult> checkinGetData();

    @POST("v5/punch/getusercards")
    Observable<CheckinResult> peerCheckinGetUserCards();

    /**
     * newSort is sent as a string; a null value makes Retrofit drop the newsort parameter.
     */
    @POST("v5/punch/sort")
    Observable<JsonModel> checkSort(@Query("newsort") String newSort);

    @POST("v5/punch/delete")
    Observable<JsonModel> checkDelete(@Query("user_card_id") long userCardId);

    @POST("v5/punch/edit")
    Observable<JsonModel> sendEdit(@Query("user_card_id") long userCardId,
                          @Query("icon_flag") int iconFlag,
                          @Query("shared") int shared);

    @POST("v5/punch/punch")
    Observable<JsonModel> checkPunch(@Query("user_card_id") long userCardId);

    @POST("v5/punch/remind")
    Observable<JsonModel> checkRemind(@Query("user_card_id") long userCardId);

    @POST("v5/punch/getrecords")
    Observable<CheckPunchRecordResult> checkPunchRecord(@Query("end_time") long endTime);

    @POST("v5/punch/getrecommend")
    Observable<FetchRecommendListResult> fetchRecommendList();

    /**
     * String arguments baseId and text are dropped from the query when null, while the int and
     * long arguments are always sent.
     */
    @POST("v5/punch/create")
    Observable<CheckPunchCreateResult> createCheckin(@Query("base_id") String baseId,
                                              @Query("add_or_create") int addOrCreate,
                                              @Query("text") String text,
                                              @Query("icon_flag") int iconFlag,
                                              @Query("shared") int shared);
}
