/*
 * Request for adding a comment: the caller fills subject id, text and subject cid through setters,
 * then getObservable turns them into the comment/add POST. Progress display, cancel and cache
 * flags are fixed in the constructor.
 */
package com.talvotro.welove.rxapi.timeline.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.timeline.services.TimelineApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class TimelineCommentAddReq extends BaseRequest {
    /**
     * Sent as subject_id; stays 0 if never set.
     */
    private long subjectId;
    private String text;
    /**
     * Sent as subject_cid alongside the subject id.
     */
    private long subjectCid;

    public TimelineCommentAddReq(ApiSubscriber apiSubscriber, RxAppCompatActivity rxAppCompatActivity) {
        super(apiSubscriber, rxAppCompatActivity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getSubjectCid() {
        return subjectCid;
    }

    public void setSubjectCid(long subjectCid) {
        this.subjectCid = subjectCid;
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(TimelineApiService.class).commentAdd(getSubjectId(), getText(), getSubjectCid());
    }
}
