/*
 * Prepares the comment-list request for one feed. The setters store tabId, feedId, userId, order
 * and fromId, and getObservable sends them to NewLifeService.getCommentList. The fields are read
 * only when getObservable runs, so every setter must come before it.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeFeedCommentListReq extends BaseRequest {

    private int tabId;
    private long feedId;
    private long userId;
    private int order;
    /**
     * fromId is a long like the ids above it; if left unset it is sent as 0.
     */
    private long fromId;

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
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
    public LifeFeedCommentListReq(ApiSubscriber subscriber, RxAppCompatActivity appCompatActivity){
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
        // The call order is feedId, userId, fromId, order, tabId, not the order the fields are
        // declared in, because it must match getCommentList's parameters. Swapping order and tabId
        // would still compile, since both are int.
        return RetrofitFactory.getRetrofit().create(NewLifeService.class).getCommentList(getFeedId(), getUserId(), getFromId(), getOrder(), getTabId());
    }
}
