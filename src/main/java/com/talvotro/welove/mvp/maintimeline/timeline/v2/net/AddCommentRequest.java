/*
 * Wraps the add-comment call: the caller fills subjectId and text, then getObservable hands them
 * to TimelineService.addComment.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.net;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class AddCommentRequest extends BaseRequest {

    private long subjectId;
    private String text;

    /**
     * Neither constructor calls setCancel or setShowProgress, unlike the other requests here, so
     * BaseRequest's own settings apply.
     */
    public AddCommentRequest(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
    }

    public AddCommentRequest(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public Observable getObservable() {
        // The fields are read when this runs, so set them first; an unset subjectId is sent as 0.
        return RetrofitFactory.getRetrofit().create(TimelineService.class).addComment(subjectId, text);
    }

}
