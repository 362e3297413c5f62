/*
 * Carries the user's cycle settings to the info set endpoint: a last-time string plus two int
 * lengths. The caller fills all three setters before the base class asks for getObservable, which
 * reads them and passes them as the last_time, period and month_period query values.
 */
package com.talvotro.welove.rxapi.period.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.period.service.PeriodApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class PeriodSetReq extends BaseRequest{

    private String lastTime;
    /**
     * Both ints default to 0 if never set, and unlike a null lastTime they are still sent, as
     * period=0 or month_period=0.
     */
    private int period;
    private int monthPeriod;

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getMonthPeriod() {
        return monthPeriod;
    }

    public void setMonthPeriod(int monthPeriod) {
        this.monthPeriod = monthPeriod;
    }

    public PeriodSetReq(ApiSubscriber apiCallback, RxAppCompatActivity rxAppCompatActivity) {
        super(apiCallback, rxAppCompatActivity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(PeriodApiService.class)
                .setPeriodInfo(getLastTime(), getPeriod(), getMonthPeriod());
    }
}
