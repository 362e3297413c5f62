/*
 * Builds the request that calls SystemNewsService.readSysNews for one message id: msgId must be
 * set before getObservable runs, since it is read there and passed to the Retrofit-created
 * service.
 */
package com.talvotro.welove.rxapi.systemnews.reqeset;

import android.content.Context;

import com.talvotro.welove.rxapi.systemnews.service.SystemNewsService;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

public class SystemNewsReadReq extends BaseRequest {

    /**
     * Stays 0 if setMsgId is never called before the request runs.
     */
    private long msgId;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public SystemNewsReadReq(ApiSubscriber callback, Context context) {
        super(callback, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SystemNewsService.class).readSysNews(getMsgId());
    }

}
