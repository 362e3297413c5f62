/*
 * Wraps the parameterless GET for the comment message list; it takes only an RxAppCompatActivity,
 * not a Context, and turns cancel off and progress on.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.net;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class CommentMsgListRequest extends BaseRequest {

    public CommentMsgListRequest(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setCancel(false);
        setShowProgress(true);
    }

    @Override
    public Observable getObservable() {
        // No fields feed this call, so every instance yields the same request.
        return RetrofitFactory.getRetrofit().create(TimelineService.class).getCommentMsgList();
    }

}
