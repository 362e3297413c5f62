/*
 * Builds the request that restores one missed day. The caller sets the day by year, month and
 * date, who receives it, the VIP flag, the openId and the platform code. getObservable then
 * forwards all seven values in a fixed order.
 */
package com.talvotro.welove.rxapi.miss.request;

import android.content.Context;

import com.talvotro.welove.rxapi.miss.service.MissYouApiService;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 补签某一天的想念：给自己（toPartner 0）或对方（1）；platform 1 为 QQ、7 为微信。发往 v5/sweet/miss/restore。
 */
public class MissRestoreReq extends BaseRequest {

    private int year;
    private int month;
    /**
     * Day of the month, separate from year and month. No range check is done here, so a value such
     * as 31 for a 30-day month is sent as is.
     */
    private int date;
    private int toPartner;
    /**
     * An int flag that is 0 when unset.
     */
    private int isVipChance;
    private String openId;
    private int platform;

    public MissRestoreReq(ApiSubscriber subscriber, Context context) {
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

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getToPartner() {
        return toPartner;
    }

    public void setToPartner(int toPartner) {
        this.toPartner = toPartner;
    }

    public int getIsVipChance() {
        return isVipChance;
    }

    public void setIsVipChance(int isVipChance) {
        this.isVipChance = isVipChance;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    @Override
    public Observable getObservable() {
        // The order is month, year, date, toPartner, isVipChance, openId, platform, and it must
        // match missRestore. Most values are ints, so a swap compiles silently; putting date
        // before month would still type-check.
        return RetrofitFactory.getRetrofit().create(MissYouApiService.class)
                .missRestore(getMonth(), getYear(), getDate(), getToPartner(), getIsVipChance(), getOpenId(), getPlatform());
    }
}
