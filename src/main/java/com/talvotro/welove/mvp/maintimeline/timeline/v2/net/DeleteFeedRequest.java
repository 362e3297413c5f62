/*
 * Wraps deleting a feed by id through TimelineService.deleteFeed, which posts to a v1 path while
 * the other TimelineService calls use v5 paths.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.net;

import android.content.Context;

import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class DeleteFeedRequest extends BaseRequest {

    private long feedId;

    public DeleteFeedRequest(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setCancel(false);
        setShowProgress(true);
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    @Override
    public Observable getObservable() {
        // feedId is read at call time and is 0 if setFeedId was never called.
        return RetrofitFactory.getRetrofit().create(TimelineService.class).deleteFeed(feedId);
    }

}
