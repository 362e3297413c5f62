/*
 * Asks for one page of feeds. The tab, top, type, order and time values set through the setters
 * are read in getObservable and passed to getLifeFeedList in that order. Any int field left unset
 * goes out as 0.
 */
package com.talvotro.welove.rxapi.newLife.request;

import android.content.Context;

import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 分页取某个版块的帖子列表：type 为列表类型（全部/最新/精华），top 为是否带置顶，time 为翻页的时间点（0 为第一页）。发往 v5/bbs/feed/list。
 */
public class LifeFeedListReq extends BaseRequest {

    private int tabId;
    private int top;
    private int type;
    /**
     * order is passed through as given; this class applies no default other than 0.
     */
    private int order;
    /**
     * Only time is a long. The four ints before it go by position, so swapping two of them still
     * compiles and sends the wrong filter.
     */
    private long time;

    public LifeFeedListReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(NewLifeService.class)
                .getLifeFeedList(getTabId(), getTop(), getType(), getOrder(), getTime());
    }
}
