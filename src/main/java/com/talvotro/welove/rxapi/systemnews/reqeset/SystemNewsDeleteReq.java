/*
 * Builds the request that deletes one system news message: msgId must be set before getObservable
 * runs, because that is where it is read and passed to SystemNewsService.deleteSysNews through a
 * Retrofit-created service.
 */
package com.talvotro.welove.rxapi.systemnews.reqeset;

import android.content.Context;

import com.talvotro.welove.rxapi.systemnews.service.SystemNewsService;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

public class SystemNewsDeleteReq extends BaseRequest {

    private long msgId;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public SystemNewsDeleteReq(ApiSubscriber callback, Context context) {
        super(callback, context);
        // Unlike the list and read requests, this one shows a progress indicator; cancelling is
        // allowed and caching is off.
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SystemNewsService.class).deleteSysNews(getMsgId());
    }

}
