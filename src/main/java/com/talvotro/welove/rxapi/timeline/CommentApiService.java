package com.talvotro.welove.rxapi.timeline;

import d.c.o;

import rx.e_2;

/**
 * Fetches comments not yet seen; it takes no parameters.
 */
public interface CommentApiService {
    @o(a = "v5/timeline/comment/getNew")
    e_2<TimelineFeedCommentResult> getNewComment();
}
