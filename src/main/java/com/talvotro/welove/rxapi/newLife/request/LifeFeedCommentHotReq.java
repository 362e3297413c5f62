/*
 * Prepares the request for a feed's hot comments. The caller fills feedId, begin and tabId, and
 * getObservable forwards them to NewLifeService.getLifeCommentHot in that order.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeFeedCommentHotReq extends BaseRequest {

    private long feedId;
    /**
     * Any field left unset stays at Java's default of 0, and that 0 is sent like any other value.
     */
    private int begin;
    private int tabId;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    /**
     * 构造函数
     *
     * @param subscriber 订阅者
     * @param appCompatActivity 页面context
     */
    public LifeFeedCommentHotReq(ApiSubscriber subscriber, RxAppCompatActivity appCompatActivity){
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
        // The argument order here is feedId, begin, tabId, which differs from the comment-list
        // request. Keep it in step with the service method's parameter order when editing.
        return RetrofitFactory.getRetrofit().create(NewLifeService.class).getLifeCommentHot(getFeedId(), getBegin(), getTabId());
    }
}
