/*
 * Wake-up check-in request. The caller sets type, time and offset, and the base request then
 * subscribes to the Observable built here. The constructor turns off the progress dialog and
 * caching and allows cancelling.
 */
package com.talvotro.welove.rxapi.alarm.request;

import android.content.Context;

import com.talvotro.welove.rxapi.alarm.services.AlarmApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 上报闹钟打卡（起床）：类型、时间与本地时区偏移，发往 v5/clock/check。
 */
public class AlarmCheckReq extends BaseRequest {

    private int type;
    private long time;
    /**
     * Defaults to 0 when never set, so an unset request sends a zero offset.
     */
    private long offset;

    public AlarmCheckReq(ApiSubscriber subscriber, Context context) {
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    @Override
    public Observable getObservable() {
        // Builds a new service proxy from the shared Retrofit instance on each call and reads the
        // fields at that moment, so the setters must run before this.
        return RetrofitFactory.getRetrofit().create(AlarmApiService.class)
                .setAlarmCheck(getType(), getTime(), getOffset());
    }
}
