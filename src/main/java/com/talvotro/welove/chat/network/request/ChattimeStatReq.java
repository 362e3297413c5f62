/*
 * Parameterless request for chat-time statistics, with no progress indicator, cancellation enabled
 * and caching disabled.
 */
package com.talvotro.welove.chat.network.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.chat.network.services.ChatApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class ChattimeStatReq extends BaseRequest {

    public ChattimeStatReq(ApiSubscriber apiSubscriber, RxAppCompatActivity rxActivity) {
        super(apiSubscriber, rxActivity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * Builds the service through RetrofitFactory on each call and returns the statistics
     * Observable as it is; no arguments come from this object.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(ChatApiService.class).getChattimeStat();
    }
}
