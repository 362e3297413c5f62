/*
 * Builds one action call on the feed service. Callers set the feed, comment, item and action code,
 * and getObservable reads those values and passes them to doLifeFeedAction. The constructor fixes
 * the progress, cancel and cache flags, so every instance starts the same.
 */
package com.talvotro.welove.rxapi.newLife.request;

import android.content.Context;

import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 对帖子或评论的操作（点赞、取消点赞、删除自己的评论），发往 v5/bbs/action。
 * 动作码与 LifeActionAdminReq 共用一套：1、2 为删帖/删评论，5 起为管理操作，3、4 为点赞/取消点赞。
 */
public class LifeFeedActionReq extends BaseRequest {

    /**
     * Action codes for setAction; setAction accepts any int and does not check it against these.
     */
    public static int DELETE_COMMENT = 2;
    public static int GOOD = 3;
    public static int CANCEL_GOOD = 4;

    private long feedId;
    private long commentId;
    private int action;
    private long itemId;

    public LifeFeedActionReq(ApiSubscriber subscriber, Context context) {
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

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    @Override
    public Observable getObservable() {
        // The values are read when this runs, so every setter must be called first. Three of the
        // four arguments are long and are passed by position, so a swapped pair still compiles and
        // sends the wrong ids.
        return RetrofitFactory.getRetrofit().create(NewLifeService.class)
                .doLifeFeedAction(getFeedId(), getCommentId(), getAction(), getItemId());
    }
}
