package com.talvotro.welove.rxapi.systemnews.reqeset;

import android.content.Context;

import com.talvotro.welove.rxapi.systemnews.service.SystemNewsService;
import com.talvotro.welove.rxnetwork.base.callback.RequestCallback;
import com.talvotro.welove.rxnetwork.base.client.ApiClient;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * Request that marks one system news message as read; it runs silently without a progress
 * indicator, unlike the delete request.
 */
public class SystemNewsReadReq extends BaseRequest {

    private long msgId;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public SystemNewsReadReq(RequestCallback callback, Context context) {
        super(callback, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // The id is read at build time, so call setMsgId before the request runs, or 0 is sent.
        return ApiClient.getInstance().create(SystemNewsService.class).readSysNews(getMsgId());
    }

}
