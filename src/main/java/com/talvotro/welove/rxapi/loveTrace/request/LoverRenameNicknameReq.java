/*
 * Carries a new lover name to LoveTraceService.loverDynamicNick, whose reply is a
 * LoverRenameNicknameResult. Both constructors pass false to setShowProgress, true to setCancel
 * and false to setCache. They differ only in whether an Activity or a Context is handed to
 * BaseRequest.
 */
package com.talvotro.welove.rxapi.loveTrace.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.loveTrace.service.LoveTraceService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class LoverRenameNicknameReq extends BaseRequest {

    /**
     * If this is left null, Retrofit drops the lover_name query parameter entirely rather than
     * sending an empty value.
     */
    private String loverName;


    public String getLoverName() {
        return loverName;
    }

    public void setLoverName(String loverName) {
        this.loverName = loverName;
    }

    public LoverRenameNicknameReq(ApiSubscriber subscriber, RxAppCompatActivity activity) {
        super(subscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public LoverRenameNicknameReq(ApiSubscriber subscriber, Context context) {
        super(subscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Reads loverName when it is called, so setLoverName has to come first.
        return RetrofitFactory.getRetrofit().create(LoveTraceService.class).loverDynamicNick(getLoverName());
    }
}
