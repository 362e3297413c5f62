/*
 * Sends a new comment for a feed. The feed id, text and tab id set through the setters are read by
 * getObservable and handed to publishComment, with the same fixed flags as the other requests
 * here.
 */
package com.talvotro.welove.rxapi.newLife.request;

import android.content.Context;

import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 评论一个帖子，发往 v5/bbs/comment/publish。
 */
public class LifeFeedCommentPublishReq extends BaseRequest {

    private long feedId;
    /**
     * Stays null if setContent is never called; this class runs no length or emptiness check on
     * it.
     */
    private String content;
    /**
     * Defaults to 0 when not set, and that 0 is what gets sent.
     */
    private int tabId;

    public LifeFeedCommentPublishReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(NewLifeService.class)
                .publishComment(getFeedId(), getContent(), getTabId());
    }
}
