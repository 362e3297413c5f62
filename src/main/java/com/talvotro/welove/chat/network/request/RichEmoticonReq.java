/*
 * Request for a rich emoticon by its sub type, with progress hidden, cancellation on and caching
 * off.
 */
package com.talvotro.welove.chat.network.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.chat.network.services.ChatApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class RichEmoticonReq extends BaseRequest {
    private int subType;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public RichEmoticonReq(ApiSubscriber apiSubscriber, RxAppCompatActivity rxActivity) {
        super(apiSubscriber, rxActivity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * Sends subType as it stands at call time, so setSubType must run first or 0 is sent; the
     * service comes from RetrofitFactory's Retrofit on each call.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(ChatApiService.class).getRichEmoticon(getSubType());
    }
}
