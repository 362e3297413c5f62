package com.talvotro.welove.rxapi.cover.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.cover.service.CoverApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.callback.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.e_2;

/**
 * Fetches QQ gift info with no parameters. There is no progress dialog and no cache.
 */
public class QQGiftInfoReq extends BaseRequest {

    public QQGiftInfoReq(ApiSubscriber callback, RxAppCompatActivity context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public QQGiftInfoReq(ApiSubscriber callback, Context context) {
        super(callback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public e_2 getObservable() {
        return RetrofitFactory.getRetrofit().a(CoverApiService.class).QQGiftInfo();
    }
}
