/*
 * Wraps deleting one comment: the caller sets subjectId and commentId, then getObservable posts
 * both to TimelineService.deleteComment, typed as TimelineCommentDeleteResult.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.net;

import android.content.Context;

import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class DeleteCommentRequest extends BaseRequest {

    private long subjectId;
    private long commentId;

    public DeleteCommentRequest(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setCancel(false);
        setShowProgress(true);
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    @Override
    public Observable getObservable() {
        // Both ids default to 0 and are read only when this runs, so set them before it is called.
        return RetrofitFactory.getRetrofit().create(TimelineService.class).deleteComment(subjectId, commentId);
    }

}
