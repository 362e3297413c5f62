/*
 * Retrofit endpoint that POSTs, with no parameters, to fetch new timeline comments.
 */
package com.talvotro.welove.rxapi.timeline;

import retrofit2.http.POST;

import rx.Observable;

public interface CommentApiService {
    @POST("v5/timeline/comment/getNew")
    Observable<TimelineFeedCommentResult> getNewComment();
}
