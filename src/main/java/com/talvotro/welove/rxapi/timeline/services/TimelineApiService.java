package com.talvotro.welove.rxapi.timeline.services;

import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5;
import com.talvotro.welove.rxapi.timeline.response.TimelineCommentAddResult;
import com.talvotro.welove.rxapi.timeline.response.TimelineCommentGetsResult;
import com.talvotro.welove.rxapi.timeline.response.TimelineFeedGetResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;

import d.c.o;
import d.c.t;

import rx.e_2;

/**
 * Timeline and comment endpoints; all are POST with values passed as query parameters.
 */
public interface TimelineApiService {
    /**
     * Paging uses start and count within the given begin and end time.
     */
    @o(a = "v5/timeline/feed/list")
    e_2<TimelineFeedListV5> timelineFeedList(@t(a = "begin_time") String beginTime, @t(a = "end_time") String endTime,
                                          @t(a = "start") int start, @t(a = "count") int count, @t(a = "album_mode") int albumMode);

    /**
     * This list needs open_id and open_key in addition to the time and count.
     */
    @o(a = "v5/sweet/timeline/feed/list")
    e_2<TimelineFeedListV5> timelineSweetList(@t(a = "end_time") String endTime, @t(a = "count") int count,
                                              @t(a = "open_id") String openId, @t(a = "open_key") String openKey);

    @o(a = "v5/comment/add")
    e_2<TimelineCommentAddResult> commentAdd(@t(a = "subject_id") long subjectId, @t(a = "text") String text, @t(a = "subject_cid") long subjectCid);

    @o(a = "v5/comment/delete")
    e_2<JsonModel> commentDelete(@t(a = "subject_id") long subjectId, @t(a = "comment_id") long commentId);

    @o(a = "v5/comment/gets")
    e_2<TimelineCommentGetsResult> commentGets(@t(a = "subject_id") long subjectId);

    /**
     * Same path as commentGets but parsed into feeds with comments; changing the path changes
     * both.
     */
    @o(a = "v5/comment/gets")
    e_2<TimelineFeedGetResult> timelineFeedGet(@t(a = "subject_id") long subjectId);
}
