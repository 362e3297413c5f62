/*
 * Asks for one feed's detail. Four values set through write-only setters are passed straight from
 * the fields to getLifeFeedDetail, and the constructor fixes the same progress, cancel and cache
 * flags as the sibling requests.
 */
package com.talvotro.welove.rxapi.newLife.request;

import android.content.Context;

import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * Request for one life feed's detail (the feed and its ads), with the comment order and filter
 * the detail screen shows.
 */
public class LifeFeedDetailReq extends BaseRequest {

    private long feedId;
    /** 0 for all comments, or the author's id to show only the author's comments */
    private long userId;
    /**
     * Any field that is not set stays 0, and 0 is what gets sent for order and tabId in that case.
     */
    private int order;
    private int tabId;

    public LifeFeedDetailReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    @Override
    public Observable getObservable() {
        // There are no getters, so the fields are read directly here; set them before calling
        // this.
        return RetrofitFactory.getRetrofit().create(NewLifeService.class).getLifeFeedDetail(feedId, userId, order, tabId);
    }
}
