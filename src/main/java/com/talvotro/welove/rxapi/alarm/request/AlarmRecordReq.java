/*
 * Requests wake-up alarm records for one date. The constructor shows progress, allows cancelling
 * and skips the cache, and getObservable passes the date to AlarmApiService.getAlarmRecords.
 */
package com.talvotro.welove.rxapi.alarm.request;

import com.talvotro.welove.rxapi.alarm.services.AlarmApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Observable;

/**
 * 小闹钟起床记录，一页一页往前取
 * */
public class AlarmRecordReq extends BaseRequest {

    /**
     * Stays null until setDate is called; getObservable sends whatever value it holds at that
     * moment.
     */
    private String date;

    public AlarmRecordReq(ApiSubscriber subscriber, RxAppCompatActivity rxAppCompatActivity) {
        super(subscriber, rxAppCompatActivity);
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(AlarmApiService.class)
                .getAlarmRecords(date);
    }

}
