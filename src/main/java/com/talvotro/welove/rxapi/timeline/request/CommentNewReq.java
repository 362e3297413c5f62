/*
 * Wraps the new-comment endpoint as a BaseRequest: the caller passes an ApiSubscriber and a host,
 * and the call itself comes from getObservable. Both constructors turn off the progress display.
 */
package com.talvotro.welove.rxapi.timeline.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.timeline.CommentApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class CommentNewReq extends BaseRequest {

    public CommentNewReq(ApiSubscriber apiSubscriber, RxAppCompatActivity rxAppCompatActivity) {
        super(apiSubscriber, rxAppCompatActivity);
        setShowProgress(false);
    }

    /**
     * The Context variant lets code outside an RxAppCompatActivity issue the request; progress
     * stays off, as in the activity constructor.
     */
    public CommentNewReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setShowProgress(false);
    }

    /**
     * Creates a CommentApiService proxy and returns its cold observable, so nothing is sent until
     * it is subscribed.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(CommentApiService.class).getNewComment();
    }
}
