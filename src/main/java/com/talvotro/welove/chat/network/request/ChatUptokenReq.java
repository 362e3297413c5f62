/*
 * Request for an upload token from the chat API, with no progress indicator, cancellation on and
 * no cache.
 */
package com.talvotro.welove.chat.network.request;

import android.content.Context;

import com.talvotro.welove.chat.network.services.ChatApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class ChatUptokenReq extends BaseRequest {
    /**
     * The other chat requests all take an RxAppCompatActivity, but this one takes a plain Context,
     * so it can be built outside such an activity.
     */
    public ChatUptokenReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(ChatApiService.class).getUploadToken();
    }
}
