/*
 * Requests an open id for a user on a platform. The caller sets userId and platformId, and
 * getObservable passes both to MissYouApiService.getOpenId through a newly created service proxy.
 */
package com.talvotro.welove.rxapi.miss.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.miss.service.MissYouApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class GetOpenIdReq extends BaseRequest {

    private long userId;
    private int  platformId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public GetOpenIdReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        // Both constructors set the same base-request flags: progress display off, cancel on,
        // cache off. The request therefore behaves the same whether it is given an activity or a
        // plain Context.
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public GetOpenIdReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Both ids are primitives, so if they are never set they are read as 0, not null.
        return RetrofitFactory.getRetrofit().create(MissYouApiService.class).getOpenId(getUserId(), getPlatformId());
    }
}
