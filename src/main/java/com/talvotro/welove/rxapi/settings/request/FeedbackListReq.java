/*
 * Builds the paged feedback list request. The caller sets type, start and count, and getObservable
 * reads them at call time and passes them in that order to SettingsApiService.getFeedbackList.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 分页取意见反馈记录，发往 v1/user/feedback/list。
 */
public class FeedbackListReq extends BaseRequest {

    private int type;
    private int start;
    private int count;

    public FeedbackListReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public Observable getObservable() {
        // The setters must run before this, because the getters are read here. Any field left
        // unset goes out as 0, so an untouched request asks with start 0 and count 0.
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class)
                .getFeedbackList(getType(), getStart(), getCount());
    }
}
