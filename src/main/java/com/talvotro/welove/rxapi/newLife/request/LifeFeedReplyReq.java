/*
 * Sends a reply under a comment. The comment, feed and target user ids, the text and the tab set
 * through the setters are read when getObservable runs and passed to publishReply in that order,
 * with the same fixed flags as the other requests.
 */
package com.talvotro.welove.rxapi.newLife.request;

import android.content.Context;

import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 回复一条评论（replyTo 为被回复的人），发往 v5/bbs/comment/reply。
 */
public class LifeFeedReplyReq extends BaseRequest {

    private long commentId;
    private long feedId;
    /**
     * A user id held as a long, unlike Replies, which stores only the target's display name.
     */
    private long replyTo;
    private String content;
    private int tabId;

    public LifeFeedReplyReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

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

    public long getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(long replyTo) {
        this.replyTo = replyTo;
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
        // commentId, feedId and replyTo are all long and go by position, so reordering them in one
        // place but not the other still compiles; every setter must be called before this runs.
        return RetrofitFactory.getRetrofit().create(NewLifeService.class)
                .publishReply(getCommentId(), getFeedId(), getReplyTo(), getContent(), getTabId());
    }
}
