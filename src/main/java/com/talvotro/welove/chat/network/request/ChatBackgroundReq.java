/*
 * Request for the chat background that matches a screen type, built on BaseRequest with no
 * progress shown, cancellation on and no cache.
 */
package com.talvotro.welove.chat.network.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.chat.network.services.ChatApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class ChatBackgroundReq extends BaseRequest {
    private int screenType;

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public ChatBackgroundReq(ApiSubscriber apiSubscriber, RxAppCompatActivity rxAppCompatActivity) {
        super(apiSubscriber, rxAppCompatActivity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * Creates the ChatApiService through RetrofitFactory on every call and passes the current
     * screenType, which stays 0 unless setScreenType ran first.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(ChatApiService.class).getBackground(getScreenType());
    }
}
