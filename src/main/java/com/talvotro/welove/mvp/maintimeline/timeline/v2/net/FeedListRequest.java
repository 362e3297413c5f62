/*
 * Wraps one page of the full feed list: start and count pick the page, and getObservable forwards
 * them with the time range and album mode to TimelineService.getFeedList.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.net;

import android.content.Context;

import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class FeedListRequest extends BaseRequest {

    /**
     * If no setter is called, the request sends start=0, count=20 and album_mode=0.
     */
    private int start = 0;
    private int count = 20;
    private String beginTime;
    private String endTime;
    private int albumMode = 0;

    public FeedListRequest(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        // Passes false to setShowProgress, while the delete and message-list requests pass true.
        setCancel(false);
        setShowProgress(false);
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(TimelineService.class).getFeedList(start, count, beginTime, endTime, albumMode);
    }

}
