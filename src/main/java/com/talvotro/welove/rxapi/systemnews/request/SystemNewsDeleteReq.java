/*
 * Request that deletes one system message. The caller sets msgId first, then getObservable turns
 * it into a call through SystemNewsService on the Retrofit instance from RetrofitFactory.
 */
package com.talvotro.welove.rxapi.systemnews.request;

import android.content.Context;

import com.talvotro.welove.rxapi.systemnews.service.SystemNewsService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class SystemNewsDeleteReq extends BaseRequest {

    /**
     * This defaults to 0 until setMsgId is called, and getObservable reads it only when invoked,
     * so it must be set before that.
     */
    private long msgId;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public SystemNewsDeleteReq(ApiSubscriber callback, Context context) {
        super(callback, context);
        // Unlike the list and read requests, this one sets showProgress to true.
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // A new service proxy is created on each call, and the returned Observable does nothing
        // until it is subscribed.
        return RetrofitFactory.getRetrofit().create(SystemNewsService.class).deleteSysNews(getMsgId());
    }
}
