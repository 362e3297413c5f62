/*
 * Fetches the opening ad configuration through GameVideoAdApiService.getOpenAdConfig, which takes
 * no arguments. Both constructors turn off the progress display, allow cancelling and disable
 * caching. The request therefore behaves the same whether it is tied to an activity or only to a
 * Context.
 */
package com.talvotro.welove.rxapi.gameAd.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.gameAd.service.GameVideoAdApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class OpenAdReq extends BaseRequest {

    public OpenAdReq(ApiSubscriber callback, RxAppCompatActivity activity) {
        super(callback, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * Lets code that has only a Context issue the request.
     */
    public OpenAdReq(ApiSubscriber callback, Context mContext) {
        super(callback, mContext);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(GameVideoAdApiService.class).getOpenAdConfig();
    }
}
