/*
 * Request object for the app pop-window content: the caller sets subType, and getObservable builds
 * the call to CommonRxService with it.
 */
package com.talvotro.welove.rxapi.common;

import android.content.Context;

import com.talvotro.welove.rxapi.common.service.CommonRxService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class PopWindowConentReq extends BaseRequest {

    /**
     * Stays 0 until setSubType is called, so 0 is sent as sub_type.
     */
    private int subType;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public PopWindowConentReq(ApiSubscriber callback, Context context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Reads subType at call time, so setSubType must run before this; each call creates a new
        // service proxy.
        return RetrofitFactory.getRetrofit().create(CommonRxService.class).getAppPopWindowContent(getSubType());
    }
}
