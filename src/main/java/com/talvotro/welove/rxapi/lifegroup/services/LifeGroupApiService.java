/*
 * Declares the life-group HTTP calls, and Retrofit builds their implementation. Each method is a
 * POST that sends all its arguments as URL query parameters and returns an RxJava 1 Observable of
 * the parsed reply. Only the comment list call and the single-feed call have typed bodies; the
 * rest return the bare BaseResponse.
 */
package com.talvotro.welove.rxapi.lifegroup.services;

import com.talvotro.welove.rxapi.lifegroup.response.LifeCommentListResult;
import com.talvotro.welove.rxapi.lifegroup.response.LifeFeedResult;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface LifeGroupApiService {
    @POST(value = "v5/life/comment/list")
    Observable<LifeCommentListResult> getLifeCommentList(@Query(value = "feed_id") long feedId, @Query(value = "start") int start, @Query(value = "count") int count, @Query(value = "end_time") long endTime, @Query(value = "screen_type") int screenType);

    /**
     * Posts under the group feed path. lifeLike below sends the same two parameters to the plain
     * feed path, and the two delete calls split between the paths the same way.
     */
    @POST(value = "v4/life/group/feed/like")
    Observable<BaseResponse> getLifeGroupLike(@Query(value = "feed_id") long lifeId, @Query(value = "type") int like);

    @POST(value = "v4/life/feed/get")
    Observable<LifeFeedResult> getLifeFeed(@Query(value = "feed_id") long feedId);

    @POST(value = "v4/life/group/feed/delete")
    Observable<BaseResponse> getLifeGroupDelete(@Query(value = "feed_id") long lifeId);

    @POST(value = "v4/life/group/feed/tell")
    Observable<BaseResponse> getLifeGroupTell(@Query(value = "feed_id") long feedId, @Query(value = "type") int type);

    @POST(value = "v4/life/feed/delete")
    Observable<BaseResponse> lifeDelete(@Query(value = "feed_id") long lifeId);

    @POST(value = "v4/life/feed/like")
    Observable<BaseResponse> lifeLike(@Query(value = "feed_id") long lifeId, @Query(value = "type") int like);
}
