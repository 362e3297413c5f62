/*
 * Request that marks one system message as read. The caller sets msgId, and getObservable passes
 * it to SystemNewsService through the RetrofitFactory instance.
 */
package com.talvotro.welove.rxapi.systemnews.request;

import android.content.Context;

import com.talvotro.welove.rxapi.systemnews.service.SystemNewsService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class SystemNewsReadReq extends BaseRequest {

    /**
     * This stays 0 unless setMsgId runs first, and that 0 is then the value passed to readSysNews.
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
        // The flags match the list request, and only the delete request turns progress on.
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // The id is read at this point, so a later setMsgId call does not change an Observable
        // that was already returned.
        return RetrofitFactory.getRetrofit().create(SystemNewsService.class).readSysNews(getMsgId());
    }
}
