/*
 * Builds the period calendar request. The constructor sets the base request's progress, cancel and
 * cache flags, and getObservable creates the PeriodApiService and calls getPeriodCalendar with
 * both range arguments null.
 */
package com.talvotro.welove.rxapi.period.request;

import android.content.Context;

import com.talvotro.welove.rxapi.period.service.PeriodApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 取经期日历上的各段（经期、排卵期、预测），发往 v5/menses/calendar。
 * 调用方不限定起止日期，begin/end 留空，由服务端给出默认范围。
 */
public class PeriodCalendarReq extends BaseRequest {

    public PeriodCalendarReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // With no fields to read, every instance asks for the same data, and nothing a caller sets
        // changes the range.
        return RetrofitFactory.getRetrofit().create(PeriodApiService.class)
                .getPeriodCalendar(null, null);
    }
}
