/*
 * Parameterless request for the general chat-time data, with progress hidden, cancellation on and
 * caching off.
 */
package com.talvotro.welove.chat.network.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.chat.network.services.ChatApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class ChattimeGeneralReq extends BaseRequest {

    public ChattimeGeneralReq(ApiSubscriber apiSubscriber, RxAppCompatActivity rxActivity) {
        super(apiSubscriber, rxActivity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }


    /**
     * Takes no input from the request object; the Observable comes straight from
     * ChatApiService.getChattimeGeneral and is returned unsubscribed.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(ChatApiService.class).getChattimeGeneral();
    }
}
