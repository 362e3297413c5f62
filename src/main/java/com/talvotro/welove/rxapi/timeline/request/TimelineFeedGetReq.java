/*
 * Request that fetches one subject's data through TimelineApiService.timelineFeedGet, with the
 * subject id supplied by a setter before the call is built. It uses the same constructor flags as
 * the comment requests.
 */
package com.talvotro.welove.rxapi.timeline.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.timeline.services.TimelineApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class TimelineFeedGetReq extends BaseRequest {
    private long subjectId;

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public TimelineFeedGetReq(ApiSubscriber apiSubscriber, RxAppCompatActivity rxAppCompatActivity) {
        super(apiSubscriber, rxAppCompatActivity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(TimelineApiService.class).timelineFeedGet(getSubjectId());
    }
}
