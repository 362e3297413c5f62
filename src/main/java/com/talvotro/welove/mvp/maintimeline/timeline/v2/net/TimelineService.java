/*
 * Declares the timeline endpoints as Retrofit methods, each returning an rx Observable of its
 * response model. The interface is package-private, so only code in this package, such as the
 * request classes that create it from RetrofitFactory, can use it.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.net;

import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineCommentDeleteResult;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineCommentMsgListResult;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineCommentResult;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedDeleteResult;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

interface TimelineService {

    @GET("v5/timeline/msg_list")
    Observable<TimelineCommentMsgListResult> getCommentMsgList();

    @POST("v5/timeline/feed/list/full")
    Observable<TimelineFeedListV5> getFeedList(@Query("start") int start, @Query("count") int count, @Query("begin_time") String beginTime, @Query("end_time") String endTime, @Query("album_mode") int albumMode);

    @POST("v1/timeline/feed/delete")
    Observable<TimelineFeedDeleteResult> deleteFeed(@Query("feed_id") long feedId);

    @POST("v5/comment/delete")
    Observable<TimelineCommentDeleteResult> deleteComment(@Query("subject_id") long subjectId, @Query("comment_id") long commentId);

    @POST("v5/comment/add")
    Observable<TimelineCommentResult> addComment(@Query("subject_id") long subjectId, @Query("text") String text);
}
