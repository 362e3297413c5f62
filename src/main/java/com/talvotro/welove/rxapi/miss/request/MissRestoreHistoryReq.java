/*
 * Builds the request for one month's restore history. Year, month and an openId are set by the
 * caller and read only when getObservable runs.
 */
package com.talvotro.welove.rxapi.miss.request;

import android.content.Context;

import com.talvotro.welove.rxapi.miss.service.MissYouApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 取某年某月的补签记录，发往 v5/sweet/miss/restore/history。
 */
public class MissRestoreHistoryReq extends BaseRequest {

    private int year;
    private int month;
    /**
     * Null until set, and forwarded unchanged as the third argument.
     */
    private String openId;

    public MissRestoreHistoryReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    @Override
    public Observable getObservable() {
        // Uses the same month-then-year order as MissDetailScoreReq. A fresh service proxy is
        // created from the shared Retrofit instance on each call.
        return RetrofitFactory.getRetrofit().create(MissYouApiService.class)
                .missRestoreHistory(getMonth(), getYear(), getOpenId());
    }
}
