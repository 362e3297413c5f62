/*
 * Declares the Retrofit POST endpoints for the timeline feed list, the sweet list and comment add,
 * delete and get. Every argument goes in the query string, and each method returns an Observable
 * typed to its response class.
 */
package com.talvotro.welove.rxapi.timeline.services;

import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5;
import com.talvotro.welove.rxapi.timeline.response.TimelineCommentAddResult;
import com.talvotro.welove.rxapi.timeline.response.TimelineCommentGetsResult;
import com.talvotro.welove.rxapi.timeline.response.TimelineFeedGetResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface TimelineApiService {
    /**
     * The time bounds are passed as strings; start and count page through the results, and
     * album_mode is an int flag whose values are set by the caller.
     */
    @POST("v5/timeline/feed/list")
    Observable<TimelineFeedListV5> timelineFeedList(@Query("begin_time") String beginTime, @Query("end_time") String endTime,
                                          @Query("start") int start, @Query("count") int count, @Query("album_mode") int albumMode);

    /**
     * The sweet list pages only by end_time and count, and also sends open_id and open_key as
     * query values.
     */
    @POST("v5/sweet/timeline/feed/list")
    Observable<TimelineFeedListV5> timelineSweetList(@Query("end_time") String endTime, @Query("count") int count,
                                              @Query("open_id") String openId, @Query("open_key") String openKey);

    /**
     * A null text is omitted from the query by Retrofit.
     */
    @POST("v5/comment/add")
    Observable<TimelineCommentAddResult> commentAdd(@Query("subject_id") long subjectId, @Query("text") String text, @Query("subject_cid") long subjectCid);

    @POST("v5/comment/delete")
    Observable<JsonModel> commentDelete(@Query("subject_id") long subjectId, @Query("comment_id") long commentId);

    @POST("v5/comment/gets")
    Observable<TimelineCommentGetsResult> commentGets(@Query("subject_id") long subjectId);

    /**
     * Same path as commentGets; the two methods differ only in the type Gson maps the reply to.
     */
    @POST("v5/comment/gets")
    Observable<TimelineFeedGetResult> timelineFeedGet(@Query("subject_id") long subjectId);
}
