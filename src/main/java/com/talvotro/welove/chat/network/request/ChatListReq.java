/*
 * Builds the request for one page of chat feeds: callers set the space id, time window, start,
 * count and order, and getObservable passes these fields to ChatApiService.getChatFeedList through
 * a Retrofit service it creates on each call. Because getObservable reads the fields at call time,
 * every setter must run before it. Both constructors set the same flags: no progress display,
 * cancellable, and no cache.
 */
package com.talvotro.welove.chat.network.request;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.chat.network.services.ChatApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

/**
 * Fetches a page of chat feeds of the love space between begin and end time; never cached.
 */
public class ChatListReq extends BaseRequest {

    private long loveSpaceId;
    private String beginTime;
    private String endTime;
    private int start;
    /**
     * Boxed so it can stay null when unset, unlike start and order, which default to 0; the null
     * is passed on to getChatFeedList as is.
     */
    private Integer count;
    private int order;

    public ChatListReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * Used by the floating chat window, which has no activity.
     */
    public ChatListReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public String toString() {
        // Renders the request as JSON with a fresh Gson instance on each call; null fields such as
        // an unset count are left out under Gson's default settings.
        return new GsonBuilder().create().toJson(this);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(ChatApiService.class).getChatFeedList(getLoveSpaceId(), getBeginTime(),
                getEndTime(), getStart(), getCount(), getOrder());
    }
}
