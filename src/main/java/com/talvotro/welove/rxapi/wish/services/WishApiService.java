/*
 * Retrofit interface whose calls each return an RxJava Observable that sends a POST when
 * subscribed. Every argument goes out as a URL query parameter, and each path is resolved against
 * the base URL of the Retrofit instance that creates the service. Responses are parsed into the
 * listed result types, and JsonModel is used where only the common response fields matter.
 */
package com.talvotro.welove.rxapi.wish.services;

import com.talvotro.welove.rxapi.wish.response.AddWishReplyResult;
import com.talvotro.welove.rxapi.wish.response.AddWishResult;
import com.talvotro.welove.rxapi.wish.response.UgcGetResult;
import com.talvotro.welove.rxapi.wish.response.WishListResult;
import com.talvotro.welove.rxapi.wish.response.WishReplyListResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 心愿API接口
 */

public interface WishApiService {

    // 获取心愿列表
    @POST("v1/wish/list")
    Observable<WishListResult> getWishList(@Query("start") int start, @Query("count") int pageSize,
                                  @Query("love_space_id") long loveSpaceId, @Query("user_id") long userId);

    /**
     * The realize value is sent unchanged as an integer for the given wish.
     */
    @POST("v1/wish/realize/update")
    Observable<JsonModel> realizeWish(@Query("wish_id") long wishId, @Query("realize") int realize);

    @POST("v1/wish/delete")
    Observable<JsonModel> deleteWish(@Query("wish_id") long wishId);

    // 添加心愿
    @POST("v5/wish")
    Observable<AddWishResult> addWish(@Query("text") String text, @Query("photo_id") long photoId, @Query("extension") String extension);

    // 获取UgcResult
    @POST("v1/ugc/get")
    Observable<UgcGetResult> getUgc(@Query("subject_id") long subjectId, @Query("love_space_id") long loveSpaceId);

    /**
     * sub_type and extension pass through unchanged; extension is a string the caller builds.
     */
    @POST("v1/wish/reply")
    Observable<AddWishReplyResult> addWishReply(@Query("wish_id") long wishId, @Query("sub_type") int subType, @Query("extension") String extension);

    @POST("v1/wish/reply/list")
    Observable<WishReplyListResult> getWishReplyList(@Query("wish_id") long wishId);

}
