/*
 * Fetches the replies under one comment. commentId, feedId and fromId are stored by the setters,
 * and getObservable forwards them to NewLifeService.getReplyList in that order.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeFeedReplyListReq extends BaseRequest {

    private long commentId;
    private long feedId;
    /**
     * All three ids are longs that default to 0 when not set, and that 0 is sent unchanged.
     */
    private long fromId;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    /**
     * 构造函数
     *
     * @param subscriber 订阅者
     * @param appCompatActivity 页面context
     */
    public LifeFeedReplyListReq(ApiSubscriber subscriber, RxAppCompatActivity appCompatActivity){
        super(subscriber, appCompatActivity);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * 拿到Observable
     */
    @Override
    public Observable getObservable() {
        // Because all three arguments are long, putting them in the wrong order still compiles.
        // Check commentId, feedId, fromId against getReplyList's parameters when changing this
        // call.
        return RetrofitFactory.getRetrofit().create(NewLifeService.class).getReplyList(getCommentId(), getFeedId(), getFromId());
    }
}
