/*
 * Request to download one chat record by id through ChatApiService, with no progress indicator,
 * cancellation enabled and caching off.
 */
package com.talvotro.welove.chat.network.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.chat.network.services.ChatApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class ChatRecordDownloadReq extends BaseRequest {
    private long id;//标识ID

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ChatRecordDownloadReq(ApiSubscriber apiSubscriber, RxAppCompatActivity rxAppCompatActivity) {
        super(apiSubscriber, rxAppCompatActivity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * The id is read here rather than in the constructor, so setId must be called before
     * getObservable; an unset id is sent as 0.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(ChatApiService.class).getChatRecordDownload(getId());
    }
}
