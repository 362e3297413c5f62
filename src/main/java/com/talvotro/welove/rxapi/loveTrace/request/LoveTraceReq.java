/*
 * Builds the Observable for LoveTraceService.loveTraceList from a single record-id cursor that the
 * caller stores on the request.
 */
package com.talvotro.welove.rxapi.loveTrace.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.loveTrace.service.LoveTraceService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class LoveTraceReq extends BaseRequest {

    /**
     * Sent as last_record_id. If it is never set it stays 0, and being a long it is always
     * included in the query, unlike a null String.
     */
    private long lastRecordId;


    public long getLastRecordId() {
        return lastRecordId;
    }

    public void setLastRecordId(long lastRecordId) {
        this.lastRecordId = lastRecordId;
    }


    public LoveTraceReq(ApiSubscriber subscriber, RxAppCompatActivity activity) {
        super(subscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Gets the Retrofit instance from RetrofitFactory and creates a new service proxy on every
        // call. It reads lastRecordId at that moment, so setLastRecordId has to be called before
        // this.
        return RetrofitFactory.getRetrofit().create(LoveTraceService.class).loveTraceList(getLastRecordId());
    }
}
