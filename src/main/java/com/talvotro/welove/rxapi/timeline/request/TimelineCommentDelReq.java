/*
 * Request for deleting one comment: subject id and comment id are set after construction and read
 * in getObservable to build the comment/delete POST. Both constructors set the same progress,
 * cancel and cache flags.
 */
package com.talvotro.welove.rxapi.timeline.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.timeline.services.TimelineApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class TimelineCommentDelReq extends BaseRequest {
    /**
     * Both ids default to 0, and 0 is sent as is when a setter is skipped.
     */
    private long subjectId;
    private long commentId;

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public TimelineCommentDelReq(ApiSubscriber apiSubscriber, RxAppCompatActivity rxAppCompatActivity) {
        super(apiSubscriber, rxAppCompatActivity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * Context overload for callers without an RxAppCompatActivity; its flag settings match the
     * activity constructor exactly.
     */
    public TimelineCommentDelReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * Delete replies are parsed only as a generic JsonModel, so no typed result reaches the
     * subscriber.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(TimelineApiService.class).commentDelete(getSubjectId(), getCommentId());
    }
}
