/*
 * Fetches miss data for a couple. The caller sets the user's openId and the lover's loverOpenId,
 * and getObservable hands both to MissYouApiService.missData with progress off, cancel on and
 * cache off.
 */
package com.talvotro.welove.rxapi.miss.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.miss.service.MissYouApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class MissDataReq extends BaseRequest {

    private String openId;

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

    private String loverOpenId;

    public MissDataReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        // Same flag settings as the Context constructor below, so the choice of host does not
        // change behaviour.
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public MissDataReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // openId is passed first and loverOpenId second. Both are Strings that stay null until
        // their setters run, so set them before this is called.
        return RetrofitFactory.getRetrofit().create(MissYouApiService.class).missData(getOpenId(), getLoverOpenId());
    }
}
