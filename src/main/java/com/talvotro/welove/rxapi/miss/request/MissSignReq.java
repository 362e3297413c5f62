/*
 * Sends a sign call for a couple. The caller sets openId, loverOpenId and lastDays, and
 * getObservable passes them to MissYouApiService.missSign with progress off, cancel on and cache
 * off.
 */
package com.talvotro.welove.rxapi.miss.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.miss.service.MissYouApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class MissSignReq extends BaseRequest {

    private String openId;
    private String loverOpenId;
    /**
     * A primitive int that stays 0 unless setLastDays is called. It is passed as the third
     * argument.
     */
    private int    lastDays;

    public int getLastDays() {
        return lastDays;
    }

    public void setLastDays(int lastDays) {
        this.lastDays = lastDays;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getLoverOpenId() {
        return loverOpenId;
    }

    public void setLoverOpenId(String loverOpenId) {
        this.loverOpenId = loverOpenId;
    }

    public MissSignReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        // The same flag settings are used in both constructors.
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public MissSignReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Argument order is openId, loverOpenId, lastDays. The Strings are null until set, so all
        // three setters should run before this is called.
        return RetrofitFactory.getRetrofit().create(MissYouApiService.class).missSign(getOpenId(), getLoverOpenId(), getLastDays());
    }
}
