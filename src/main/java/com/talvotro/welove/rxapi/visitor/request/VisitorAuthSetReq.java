/*
 * Request wrapper that writes the visitor permission level through
 * VisitorApiService.visitorAuthSet. The reply is parsed as a generic JsonModel.
 */
package com.talvotro.welove.rxapi.visitor.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.visitor.services.VisitorApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class VisitorAuthSetReq extends BaseRequest {

    /**
     * Sent as the level query parameter. It is read only when getObservable runs, so setLevel must
     * be called first, and an unset value sends 0.
     */
    private int level;
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Silent request: no progress indicator, cancel on, cache off.
     */
    public VisitorAuthSetReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        this.setShowProgress(false);
        this.setCancel(true);
        this.setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(VisitorApiService.class).visitorAuthSet(getLevel());
    }
}
